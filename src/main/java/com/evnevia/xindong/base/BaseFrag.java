/*
 * Base for fragments: onCreateView inflates the subclass layout without attaching it, records the
 * host activity, then calls init, so init may use findViewById and mActivity. hasUpdate lets
 * firstUpdate skip a load once a subclass has marked its data as fetched. Helpers go through
 * MyApp; the boolean overloads and clearP use its shared preferences directly with a synchronous
 * commit.
 */
package com.evnevia.xindong.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.DeviceUtil;

public abstract class BaseFrag extends Fragment {
	protected FragmentActivity mActivity;
	/**
	 * Subclasses set this to true when a response arrives; here only firstUpdate reads it.
	 */
	protected boolean hasUpdate;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(getLayoutRes(), container, false);
		mActivity = getActivity();
		init();
		return root;
	}

	protected abstract int getLayoutRes();

	protected abstract void init();

	protected abstract void update(boolean isShowLoading);

	protected void loadmore(boolean isShowLoading) {
	}

	public void firstUpdate() {
		if (!hasUpdate)
			update(true);
	}

	/**
	 * Searches the inflated root, so it is usable only after onCreateView has set root.
	 */
	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public String loadP(String key) {
		return MyApp.getInstance().loadP(key);
	}

	public boolean loadP(String key, boolean def) {
		return MyApp.getInstance().sp.getBoolean(key, def);
	}

	public void saveP(String key, boolean value) {
		MyApp.getInstance().sp.edit().putBoolean(key, value).commit();
	}

	public void saveP(String key, String value) {
		MyApp.getInstance().saveP(key, value);
	}

	public void clearP(String key) {
		MyApp.getInstance().sp.edit().remove(key).commit();
	}

	public void showLoadBar() {
		MyApp.getInstance().showLoadBar(mActivity);
	}

	public void hideLoadBar() {
		MyApp.getInstance().hideLoadBar();
	}

	public void toast(String msg) {
		MyApp.getInstance().toast(msg);
	}

	public void overlay(Class<?> c) {
		overlay(c, null);
	}

	public void overlay(Class<?> c, Bundle b) {
		Intent i = new Intent(mActivity, c);
		if (b != null)
			i.putExtras(b);
		startActivity(i);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void forward(Class<?> c) {
		startActivity(new Intent(mActivity, c));
		mActivity.finish();
	}

	public String getImei() {
		return DeviceUtil.getImei(mActivity);
	}

	/**
	 * Does nothing when the layout has no tv_title or it is not a TextView, since a null lookup
	 * fails the instanceof test.
	 */
	public void setTitle(String title) {
		View t = findViewById(R.id.tv_title);
		if (t instanceof TextView)
			((TextView) t).setText(title);
	}
}
