/*
 * Shows a banner gallery of three blank Banner items that advances itself, above a staggered grid
 * of twelve News.getRandoms items whose cells are left unfilled. init binds the views, builds the
 * adapters and calls update(), which rebuilds the banner adapter, starts the slide timer and fixes
 * the grid height. A Handler re-posts runnable every three seconds to move the gallery on, and
 * onDestroyView removes it.
 */
package com.evnevia.xindong.ui.index;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevia.xindong.adapter.AdGallerAdapter;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.entity.Banner;
import com.evnevia.xindong.entity.News;
import com.evnevia.xindong.ui.UiDetail;
import com.evnevia.xingdong.exo.R;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.widget.WeGallery;

public class FragMirrorBak extends BaseFrag {

	AdGallerAdapter bannerAdapter;
	private StaggeredGridView gv_mirror;
	private List<News> mirrors;
	private TextView tvnewest;
	private WeGallery weGallery;
	private CommonAdapter<News> mirrorAdapter;
	private LayoutInflater inflater;
	private ArrayList<Banner> banners;

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_mirror;
	}

	@Override
	public void init() {

		initialize();
		banners = new ArrayList<Banner>();
		banners.add(new Banner());
		banners.add(new Banner());
		banners.add(new Banner());
		weGallery = (WeGallery) findViewById(R.id.gy_ad);
		weGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {

				// Shows the selected gallery position in tv_newest.
				tvnewest.setText("helloworld!" + i);

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		mirrors = News.getRandoms(12);

		mirrorAdapter = new CommonAdapter<News>(mActivity, mirrors,
				R.layout.item_index_mirror2) {

			@Override
			public void convert(View convertView, News item, int position) {

			}

		};
		gv_mirror.setAdapter(mirrorAdapter);

		gv_mirror.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {
				// Opens UiDetail with no parameters, whatever item was tapped.
				overlay(UiDetail.class);

			}

		});

		update(true);
	}

	final Handler handler = new android.os.Handler();
	private final static int SLIDE_DELAY = 3000;
	/**
	 * Reschedules itself after each slide, so it keeps running until removeCallbacks.
	 */
	final Runnable runnable = new Runnable() {
		public void run() {
			slideToNext();
			handler.postDelayed(this, SLIDE_DELAY);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer so it no longer touches the destroyed views.
		handler.removeCallbacks(runnable);
	}

	private void slideToNext() {
		try {
			if (bannerAdapter != null) {
				// Wraps to the first position after the last; e.g. with count 10, position 9 gives
				// 10, which becomes 0.
				int next = weGallery.getSelectedItemPosition() + 1;
				if (next == bannerAdapter.getCount()) {
					next = 0;
				}
				weGallery.setSelection(next);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void update(boolean isShowLoading) {

		refreshUi();
	}

	private void refreshUi() {

		bannerAdapter = new AdGallerAdapter(banners, getActivity());

		weGallery.setAdapter(bannerAdapter);

		// Starts deep into the positions, e.g. 3*50 = 150 for three banners.
		weGallery.setSelection(banners.size() * 50);

		// Removing before posting keeps a single pending slide even when refreshUi runs again.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, SLIDE_DELAY);

		// Posted to the grid's queue, so the fixed 500 px height is applied after the current
		// pass.
		gv_mirror.post(new Runnable() {
			public void run() {
				gv_mirror
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 500));
			}
		});

	}

	private void initialize() {
		// Must run before init touches gv_mirror or tvnewest.
		tvnewest = (TextView) findViewById(R.id.tv_newest);
		gv_mirror = (StaggeredGridView) findViewById(R.id.gv_mirror);

	}

}
