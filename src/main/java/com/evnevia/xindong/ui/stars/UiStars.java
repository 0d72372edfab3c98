/*
 * Shows the stars screen: it sets the title text and adds one FragStars into the fl_stars
 * container on init, and update does nothing.
 */
package com.evnevia.xindong.ui.stars;

import android.widget.TextView;

import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xingdong.exo.R;

public class UiStars extends BaseActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_stars;
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("明星");
		getSupportFragmentManager().beginTransaction().add(R.id.fl_stars, new FragStars()).commit();
	}

	@Override
	protected void update(boolean isShowLoading) {
	}
}
