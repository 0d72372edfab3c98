/*
 * Adapts a list of Banner objects for an AdapterView, one row per banner.
 */
package com.evnevia.xindong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnevia.xindong.entity.Banner;
import com.evnevia.xingdong.exo.R;

import java.util.List;

public class AdGallerAdapter extends BaseAdapter {
	private final List<Banner> banners;
	private final Context context;

	public AdGallerAdapter(List<Banner> banners, Context context) {
		this.banners = banners;
		this.context = context;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	/**
	 * Always builds a fresh ImageView with the same fixed drawable, ignoring convertView and the
	 * banner at position, so every row looks alike.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.xd_homebglogo);
		return iv;
	}
}
