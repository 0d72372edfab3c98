/*
 * Shows a fixed list of seven accounts, each with an icon, a name and a short info line, and opens
 * a detail screen for the tapped one. init builds the list in memory and binds each entry to a row
 * through a CommonAdapter. A click handler passes the tapped entry's home URL to UiWeiboDetail
 * under the "home" key. Nothing is fetched, so there is nothing to refresh.
 */
package com.evnevia.xindong.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.entity.WeiboInfo;
import com.evnevia.xindong.ui.UiWeiboDetail;
import com.evnevia.xingdong.exo.R;

import java.util.ArrayList;
import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.util.ViewHolder;

public class FragWeibo extends BaseFrag {
	private ListView lv_weibo;
	private List<WeiboInfo> infos;

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_weibo;
	}

	@Override
	protected void init() {
		lv_weibo = (ListView) findViewById(R.id.lv_weibo);
		// The list is hard-coded and its order is the row order. The click handler indexes this
		// same list by position, so the adapter and the handler must share it.
		infos=new ArrayList<WeiboInfo>();
		infos.add(new WeiboInfo(R.drawable.xd_community_exom, "exo-m",
				"韩国SM公司新人团体EXO-M",
				"http://weibo.com/exom"));
		infos.add(new WeiboInfo(R.drawable.xd_community_exok, "exo-k",
				"韩国SM公司新人团体EXO-K",
				"http://weibo.com/exok"));
		infos.add(new WeiboInfo(R.drawable.xd_community_kris, "吴亦凡",
				"辛苦了 加油!",
				"http://weibo.com/u/3591355593"));
		infos.add(new WeiboInfo(R.drawable.xd_community_luhan, "鹿晗",
				"演员 歌手 代表作 电影《重返二十岁》 歌曲《我们的明天》",
				"http://weibo.com/u/1537790411"));
		infos.add(new WeiboInfo(R.drawable.xd_community_tao, "黄子韬",
				"EXO组合中国成员黄子韬TAO，专辑有《XOXO》《咆哮》等",
				"http://weibo.com/u/2713968254"));
		infos.add(new WeiboInfo(R.drawable.xd_community_lay, "张艺兴",
				"EXO/EXO-M成员LAY",
				"http://weibo.com/u/2706896955"));
		infos.add(new WeiboInfo(R.drawable.xd_community_shisun, "吴世勋",
				"EXO/EXO-K成员SEHUN",
				"http://weibo.com/u/5340280308"));
		// convert runs once per displayed row and looks up the icon and text views in item_weibo
		// by id, so those ids must exist in that layout.
		CommonAdapter<WeiboInfo> adapter=new CommonAdapter<WeiboInfo>(mActivity,infos,R.layout.item_weibo) {
			@Override
			public void convert(View convertView, WeiboInfo item, int position) {
				ImageView iv_face=ViewHolder.get(convertView, R.id.iv_face);
				TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
				TextView tv_info=ViewHolder.get(convertView, R.id.tv_info);
				iv_face.setImageResource(item.getIcon());
				tv_name.setText(item.getName());
				tv_info.setText(item.getInfo());
			}
		};
		lv_weibo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// A row position maps straight onto infos because this ListView gets no header
					// view. Adding one would shift every position by one.
					WeiboInfo info=infos.get(position);
					Bundle params=new Bundle();
					params.putString("home", info.getHome());
					overlay(UiWeiboDetail.class,params);
			}
		});
		lv_weibo.setAdapter(adapter);
	}
	
	/**
	 * Left empty because the content is static and there is nothing to reload.
	 */
	@Override
	protected void update(boolean isShowLoading) {
	}

}
