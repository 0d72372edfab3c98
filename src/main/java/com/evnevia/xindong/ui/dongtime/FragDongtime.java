/*
 * Fills a pull-to-refresh list with 12 random Star entries, and tapping any row opens the
 * UiStarDeatil screen.
 */
package com.evnevia.xindong.ui.dongtime;

import android.view.View;

import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.entity.Star;
import com.evnevia.xindong.ui.stars.UiStarDeatil;
import com.evnevia.xingdong.exo.R;

import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.util.ViewHolder;
import me.gccd.tools.widget.refresh.PullToRefreshListView;

public class FragDongtime extends BaseFrag {
	
	private PullToRefreshListView plvContent;
	
	private List<Star> stars;
	CommonAdapter<Star> starCommonAdapter;
	

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_dongtime;
	}

	@Override
	public void init() {
		// Must run before setAdapter below, since plvContent stays null until this lookup.
		initialize();
		stars = Star.getRandoms(12);
		starCommonAdapter = new CommonAdapter<Star>(mActivity, stars,
				R.layout.item_dongtime) {
			@Override
			public void convert(View convertView, Star item, int position) {
				View ll_1 = ViewHolder.get(convertView, R.id.ll_1);
				// The listener is set on every bind because row views are recycled; the row's star
				// is not passed on, so every row opens the same screen.
				ll_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						overlay(UiStarDeatil.class);
					}
				});
			}
		};
		plvContent.setAdapter(starCommonAdapter);
	}
	
	@Override
	protected void update(boolean isShowLoading) {
		
	}
	
	/**
	 * 初始化
	 */
	private void initialize() {
		plvContent = (PullToRefreshListView) findViewById(R.id.plv_content);
	}
}
