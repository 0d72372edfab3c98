/*
 * Hosts a tabbed ViewPager whose RadioGroup tabs and pages stay in step: checking a tab moves the
 * pager, and selecting a page checks the radio button at the same child index. initView sets the
 * title, wires the tab listener, then builds the fragment list and adapter. The listener reads
 * fragments and view_pager, so it only works once initView has finished. The other protected
 * helpers look up optional title-bar views lazily and show them only when the layout contains
 * them.
 */
package com.evnevia.xindong.ui.dongtime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnevia.xingdong.exo.R;

import java.util.ArrayList;

public class UiDongTime extends FragmentActivity {
	ViewPager view_pager;
	private RadioGroup rg_tab;
	private TextView tv_title;
	private TextView tv_opt;
	private View btn_opt;
	private ImageView iv_opt;
	private TextView tv_left_opt;
	private View btn_left_opt;
	private ImageView iv_left_opt;
	private ArrayList<Fragment> fragments;
	/**
	 * Tab ids in page order, so a tab's index here is the page it selects.
	 */
	private int[] checkids = new int[] { R.id.rb_star, R.id.rb_friend };
	Fragment starFragment;// 明星动态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_dongtime);
		initView();
	}
	public void initView() {
		// 设置title
		setTitle("动态");
		rg_tab = findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < checkids.length; i++) {
					if (checkids[i] == checkedId) {
						// There are two tab ids but one fragment, so the modulo folds indexes past
						// the end back in: rb_friend at index 1 gives 1 % 1 = 0, the only page.
						view_pager.setCurrentItem(i % fragments.size());
						break;
					}
				}
			}
		});
		fragments = new ArrayList<Fragment>();
		fragments.add(new FragDongtime());
		view_pager = findViewById(R.id.view_pager);
		view_pager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		view_pager.setCurrentItem(0);
	}
	/**
	 * ViewPager页面切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		public void onPageSelected(int position) {
			// The radio buttons must be the group's direct children in page order; any other child
			// at that index is skipped by the instanceof check. Checking the button fires the tab
			// listener, which asks for this same page.
			View v = rg_tab.getChildAt(position);
			if (v instanceof RadioButton) {
				((RadioButton) v).setChecked(true);
			}
		}
	}
	/**
	 * ViewPager适配器
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the activity's own fragments list by reference, so the page count follows that
		 * list.
		 */
		private ArrayList<Fragment> fragmentsList;
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}
		@Override
		public int getCount() {
			return fragmentsList.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// Deferring to PagerAdapter keeps every page at its position, so existing fragments
			// are not rebuilt on notifyDataSetChanged.
			return super.getItemPosition(object);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
	}
	/**
	 * 获得明星动态
	 */
	private Fragment getFragDongtime() {
		// The fragment is created on the first call and reused after that, so repeated calls
		// return the same instance.
		if (starFragment == null) {
			starFragment = new FragDongtime();
		}
		return starFragment;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Prints a line for every touch event before normal dispatch.
		System.out.println("activity--dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	protected void setTitle(String title) {
		// A String argument, as in initView, picks this overload over
		// Activity.setTitle(CharSequence). The view is looked up on every call, and the method
		// does nothing if the layout lacks tv_title.
		tv_title = findViewById(R.id.tv_title);
		if (tv_title != null) {
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	protected void setTitleColor(int textColor,int background) {
		tv_title = findViewById(R.id.tv_title);
		if (tv_title != null) {
			// -1 skips a change: pass -1 as the background to keep the bar's color and recolor
			// only the text.
			if (background != -1) {
				View v = findViewById(R.id.rl_title_1);
				v.setBackgroundColor(background);
			}
			if (textColor != -1) {
				tv_title.setTextColor(textColor);
			}
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	protected void setTitleColorRes(int textColorRes,int backgroundRes) {
		tv_title = findViewById(R.id.tv_title);
		if (tv_title != null) {
			if (backgroundRes != -1) {
				View v = findViewById(R.id.rl_title_1);
				// These arguments are resource ids resolved through getResources, unlike
				// setTitleColor, which takes color values.
				v.setBackgroundColor(getResources().getColor(backgroundRes));
			}
			if (textColorRes != -1) {
				tv_title.setTextColor(getResources().getColor(textColorRes));
			}
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边item
	 * 
	 * @param resId
	 */
	protected void setIvOpt(int resId) {
		// The view is looked up once and cached; if the layout lacks it, the field stays null and
		// the call does nothing.
		if (iv_opt == null) {
			iv_opt = findViewById(R.id.iv_opt);
		}
		if (iv_opt != null) {
			iv_opt.setImageResource(resId);
			iv_opt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边item
	 * 
	 * @param opt
	 */
	protected void setTvOpt(String opt) {
		if (tv_opt == null) {
			tv_opt = findViewById(R.id.tv_opt);
		}
		if (tv_opt != null) {
			tv_opt.setText(opt);
			tv_opt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边item监听
	 * 
	 * @param optListener
	 */
	protected void setOptListener(View.OnClickListener optListener) {
		if (btn_opt == null) {
			btn_opt = findViewById(R.id.btn_opt);
		}
		if (btn_opt != null) {
			btn_opt.setOnClickListener(optListener);
			btn_opt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左边item
	 * 
	 * @param resId
	 */
	protected void setIvLeftOpt(int resId) {
		if (iv_left_opt == null) {
			iv_left_opt = findViewById(R.id.iv_left_opt);
		}
		if (iv_left_opt != null) {
			iv_left_opt.setImageResource(resId);
			iv_left_opt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左边item
	 * 
	 * @param opt
	 */
	protected void setTvLeftOpt(String opt) {
		if (tv_left_opt == null) {
			tv_left_opt = findViewById(R.id.tv_left_opt);
		}
		if (tv_left_opt != null) {
			tv_left_opt.setText(opt);
			tv_left_opt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左边item监听
	 * 
	 * @param optListener
	 */
	protected void setLeftOptListener(View.OnClickListener optListener) {
		if (btn_left_opt == null) {
			btn_left_opt = findViewById(R.id.btn_left_opt);
		}
		if (btn_left_opt != null) {
			btn_left_opt.setOnClickListener(optListener);
			btn_left_opt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 跳转界面<有动画>
	 * 
	 * @param classObj
	 */
	public void overlay(Class<?> classObj) {
		// Targets an explicit class with ACTION_VIEW. The transition call must follow
		// startActivity so the slide animations apply to this switch.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, classObj);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void doBack(View view) {
		finish();
	}
}
