/*
 * Home fragment that loads one page of content and shows it either as a list or as a pager of
 * image pages, both built from the same response list. A boolean preference picks which one is
 * visible, and a local broadcast makes the fragment re-read that preference. Selecting an item in
 * either view opens UiDetail with that item's id. The static isClear flag requests a reload on the
 * next resume.
 */
package com.evnevia.xindong.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.News;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.UiDetail;
import com.evnevia.xindong.util.JsonUtils;
import com.evnevia.xindong.util.ViewUtils;
import com.evnevia.xingdong.exo.R;

import java.util.ArrayList;
import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.StringUtil;
import me.gccd.tools.util.ViewHolder;

import org.json.JSONObject;

public class FragMain extends BaseFrag {
	/**
	 * Set elsewhere to ask onResume for an emptied list and a fresh load; onResume resets it after
	 * one use.
	 */
	public static boolean isClear;
	/**
	 * Null until the first response arrives. Item clicks index into it, so it must stay the same
	 * list the adapter shows.
	 */
	public List<News> contents;
	private ListView lv;
	private ViewPager vp;
	private CommonAdapter<News> adapter;
	private BroadcastReceiver modeReceiver;

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_main;
	}

	@Override
	protected void init() {
		lv = (ListView) findViewById(R.id.lv_main);
		vp = (ViewPager) findViewById(R.id.vp_main);
		adapter = new CommonAdapter<News>(mActivity, null, R.layout.item_index_suggest2) {
			@Override
			public void convert(View convertView, News item, int position) {
				ImageLoadHelper.displayImage(item.getImg(), ViewHolder.get(convertView, R.id.iv_cover));
				ViewHolder.setText(convertView, R.id.tv_a_title, item.getTitle_sort());
				ViewHolder.setText(convertView, R.id.tv_view_num, item.getReadCount());
				ViewHolder.setText(convertView, R.id.tv_zan_num, item.getZanCount());
				ViewUtils.initUserInfo(convertView, item.getUserInfo());
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(contents.get(position));
			}
		});
		// Registered here and removed in onDestroyView, so the receiver lives as long as the view.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(modeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showMode();
			}
		}, new IntentFilter("com.evnevia.xingdong.listmodeswitch"));
		showMode();
		update(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(modeReceiver);
	}

	private void showMode() {
		// Defaults to true, so the list shows and the pager stays hidden until the preference is
		// set to false.
		boolean list = loadP("listmodelistmodelistmode", true);
		lv.setVisibility(list ? View.VISIBLE : View.GONE);
		vp.setVisibility(list ? View.GONE : View.VISIBLE);
	}

	private void open(News news) {
		Bundle params = new Bundle();
		params.putString("aid", news.getId());
		// UiDetail sends aid and this type back to the server.
		params.putString("type", "1");
		overlay(UiDetail.class, params);
	}

	@Override
	protected void update(boolean isShowLoading) {
		if (isShowLoading)
			showLoadBar();
		JsonRequest request = new JsonRequest(Method.POST, "http://api.appserver.example/index.php?m=api&c=star&a=strarContentList", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				final List<News> news = JsonUtils.getNews(response);
				contents = news;
				hasUpdate = true;
				adapter.setItems(news);
				// A new pager adapter is built for each response. It reads the final news list, so
				// pager clicks use the same data as the list.
				vp.setAdapter(new FragmentPagerAdapter(mActivity.getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return news.size();
					}

					@Override
					public Fragment getItem(final int position) {
						ContentFragment f = ContentFragment.newInstance(news.get(position).getImg());
						f.setMyCFOnClickListener(new ContentFragment.MyCFOnClickListener() {
							@Override
							public void onclick(View v) {
								open(news.get(position));
							}
						});
						return f;
					}
				});
			}
		}, JsonRequest.TOAST_ERROR);
		String uid = loadP("userid");
		// Without a stored user id, the device IMEI is sent as uid.
		request.put("uid", StringUtil.isBlank(uid) ? getImei() : uid);
		request.put("type", "1");
		request.put("imei", getImei());
		request.put("page", "1");
		MyApp.getInstance().addToRequestQueue(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// contents != null means a load has finished. The list is emptied at once so stale rows
		// disappear before the new request returns.
		if (isClear && contents != null) {
			adapter.setItems(contents = new ArrayList<News>());
			update(true);
			isClear = false;
		}
	}
}
