/*
 * About screen: sets a fixed title and shows the app version name. If the version lookup throws,
 * tv_version keeps its layout text.
 */
package com.evnevia.xindong.ui;

import android.widget.TextView;

import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.DeviceUtil;

public class UiAbort extends BaseActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_abort;
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		try {
			((TextView) findViewById(R.id.tv_version)).setText("版本 " + DeviceUtil.getVersionName(this));
		} catch (Exception e) {
		}
	}

	@Override
	protected void update(boolean isShowLoading) {
	}
}
