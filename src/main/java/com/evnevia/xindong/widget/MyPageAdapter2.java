/*
 * Supplies fragments to the local ViewPager. instantiateItem commits each fragment into the
 * container by the container's id, so the container must carry an id, and getItemPosition reports
 * that positions never change.
 */
package com.evnevia.xindong.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class MyPageAdapter2 {
	private FragmentManager fm;

	public MyPageAdapter2(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract int getCount();

	public abstract Fragment getItem(int position);

	public Object instantiateItem(View container, int position) {
		Fragment f = getItem(position);
		fm.beginTransaction().add(container.getId(), f).commit();
		return f;
	}

	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_UNCHANGED;
	}
}
