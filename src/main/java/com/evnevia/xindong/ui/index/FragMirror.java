/*
 * Shows a two-column waterfall list of content items fetched by POST, with pull-to-refresh and
 * paged loading. update() fetches page 1 and replaces the list, while loadmore() fetches page+1
 * and appends to it. The isLoading flag, cleared in hideLoadBar(), keeps only one page request in
 * flight. The scroll listener arms a load when the visible end comes within 20 rows of the
 * adapter's end, and fires it when scrolling stops through handlerLoadmore, which allows at most
 * one call per second. refreshUi() builds the adapter and empty view once and pushes the current
 * list into them, and onResume resets and reloads when the static isClear flag is set.
 */
package com.evnevia.xindong.ui.index;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.evnevia.xindong.adapter.AdGallerAdapter;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.News;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.UiDetail;
import com.evnevia.xindong.util.JsonUtils;
import com.evnevia.xindong.util.ViewUtils;
import com.evnevia.xindong.widget.waterfall.PLA_AbsListView;
import com.evnevia.xindong.widget.waterfall.PLA_AdapterView;
import com.evnevia.xindong.widget.waterfall.XListView;
import com.evnevia.xingdong.exo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.util.DebugLog;
import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.MeasureHelper;
import me.gccd.tools.util.StringUtil;
import me.gccd.tools.util.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FragMirror extends BaseFrag {
	/**
	 * Time in ms of the last load this handler let through; -1 makes the first message always
	 * pass.
	 */
	long lastRec = -1;
	long interval = 1000;
	/**
	 * Any message triggers loadmore unless one was let through less than interval ms earlier; e.g.
	 * messages at 0 ms and 600 ms load once, and one at 1000 ms loads again, because lastRec only
	 * moves when loadmore runs.
	 */
	Handler handlerLoadmore = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long now = new Date().getTime();
			if (now - lastRec >= interval) {
				loadmore(false);
				lastRec = now;
			}
		}
	};

	AdGallerAdapter bannerAdapter;
	private CommonAdapter<News> mirrorAdapter;
	private List<News> mirrors = new ArrayList<News>();
	private XListView xlv_content;
	TextView emptyView;

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_mirror;
	}

	@Override
	public void init() {

		initialize();

		xlv_content = (XListView) findViewById(R.id.xlv_mirror);
		xlv_content
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// Positions count the header rows the list adds, so the header count is
						// subtracted to index mirrors; e.g. with one header, position 1 maps to
						// mirrors[0].
						News news = mirrors.get(position
								- xlv_content.getHeaderViewsCount());
						Bundle params = new Bundle();
						params.putString("aid", news.getId());
						params.putString("type", "2");
						overlay(UiDetail.class, params);
					}
				});
		// Pull-down reloads page 1 and pull-up loads the next page, both without the loading bar.
		xlv_content.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onXlistRefresh() {
				update(false);
			}

			@Override
			public void onXlistLoadMore() {
				loadmore(false);
			}
		});

		xlv_content.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			// Set by onScroll and consumed by onScrollStateChanged, so one load fires per stop
			// once the user is near the end.
			boolean canloadmore = false;

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				DebugLog.i("scrollState:" + scrollState);
				// 当停止滚动时进行加载更多
				if (canloadmore
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Sent through handlerLoadmore so the one-second throttle applies; the flag is
					// cleared so later idle events send nothing until onScroll arms it again.
					handlerLoadmore.sendEmptyMessage(1);
					canloadmore = false;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				DebugLog.i("firstVisibleItem:" + firstVisibleItem
						+ ",visibleItemCount:" + visibleItemCount);

				if (mirrorAdapter != null) {
					// While a request is in flight the flag keeps its last value.
					if (!isLoading) {
						// Arms once the last visible position passes count minus 20; e.g. count
						// 40, first 18, visible 5 gives 23 > 20. With fewer than 20 items, any
						// visible row arms it.
						if (firstVisibleItem + visibleItemCount > mirrorAdapter
								.getCount() - 20) {
							canloadmore = true;
						} else {
							canloadmore = false;
						}
					}
				}
			}
		});

	}

	@Override
	protected void update(boolean isShowLoading) {

		if (isShowLoading) {
			showLoadBar();
		}
		String index_tag = "StarContent";
		String index_url = "http://api.appserver.example/index.php?m=api&c=star&a=strarContentList";

		JsonRequest indexRequest = new JsonRequest(Method.POST, index_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Also clears isLoading and stops the list's refresh and load-more
						// indicators.
						hideLoadBar();
						// Replaces the whole list and resets page to 1, so the next loadmore asks
						// for page 2.
						mirrors = JsonUtils.getNews(response);
						hasUpdate = true;
						page = 1;
						refreshUi();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						hideLoadBar();
						// A parse failure carried as the error's cause gets the JSON error text;
						// every other failure is reported as a network error.
						if (error.getCause() instanceof JsonSyntaxException
								|| error.getCause() instanceof JSONException) {
							toast(getString(R.string.jsonerr));
						} else {
							toast(getString(R.string.networkerr));
						}

					}
				});
		// uid is first set to the IMEI, then set again to the stored userid when that is not
		// blank.
		indexRequest.put("uid", getImei());
		if (!StringUtil.isBlank(loadP("userid"))) {
			indexRequest.put("uid", loadP("userid"));
		}
		indexRequest.put("type", "2");
		indexRequest.put("imei", getImei());

		indexRequest.put("page", "1");
		indexRequest.put("starid", "10031");

		MyApp.getInstance().addToRequestQueue(indexRequest, index_tag);

	}

	private int page = 1;
	boolean isLoading = false;

	@Override
	protected void loadmore(boolean isShowLoading) {

		// Calls made while a request is outstanding are dropped; both listeners end in
		// hideLoadBar, which reopens the gate.
		if (!isLoading) {
			isLoading = true;
			DebugLog.i("json loadmoreing" + page);
			super.loadmore(isShowLoading);
			String index_tag = "StarContent";
			String index_url = "http://api.appserver.example/index.php?m=api&c=star&a=strarContentList";

			JsonRequest indexRequest = new JsonRequest(Method.POST, index_url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							hideLoadBar();
							List<News> temps = JsonUtils.getNews(response);
							// A null or empty page only shows a toast and leaves page unchanged,
							// so the next attempt asks for the same page again.
							if (temps == null || temps.size() == 0) {
								toast(getString(R.string.has_no_more));
							} else {
								mirrors.addAll(temps);
								// page counts the last page appended, and it advances only on a
								// non-empty result.
								page++;
								refreshUi();
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							hideLoadBar();
							if (error.getCause() instanceof JsonSyntaxException
									|| error.getCause() instanceof JSONException) {
								toast(getString(R.string.jsonerr));
							} else {
								toast(getString(R.string.networkerr));
							}

						}
					});
			indexRequest.put("uid", getImei());
			if (!StringUtil.isBlank(loadP("userid"))) {
				indexRequest.put("uid", loadP("userid"));
			}
			indexRequest.put("type", "2");
			indexRequest.put("imei", getImei());
			// Asks for the page after the last one loaded; right after update() this is "2".
			indexRequest.put("page", "" + (page + 1));
			indexRequest.put("starid", "10031");

			MyApp.getInstance().addToRequestQueue(indexRequest, index_tag);

		}

	}

	public void hideLoadBar() {
		super.hideLoadBar();
		xlv_content.stopLoadMore();
		xlv_content.stopRefresh();
		isLoading = false;
	}

	/**
	 * Static, so it is shared by all instances and set by every refreshUi call.
	 */
	public static boolean hasLoad = false;

	private void refreshUi() {

		hasLoad = true;

		// The adapter is created and attached once; later calls only swap in the current list.
		if (mirrorAdapter == null) {
			mirrorAdapter = new CommonAdapter<News>(mActivity, mirrors,
					R.layout.item_index_suggest2) {

				// Column width and margin are computed on the first convert call; -1 marks them as
				// not yet set.
				int item_width = -1;
				int item_margin = -1;

				@Override
				public void convert(View convertView, News item, int position) {
					initWidth();
					View fm = ViewHolder.get(convertView, R.id.fm_1);
					ImageView iv = ViewHolder.get(convertView, R.id.iv_cover);
					View fl_123 = ViewHolder.get(convertView, R.id.fl_123);

					// The placeholder drawable and the item's colour show until the image loads;
					// any exception while parsing the colour falls back to grey.
					iv.setImageResource(R.drawable.national);
					try {
						iv.setBackgroundColor(Color.parseColor(item.getClors()));
					} catch (Exception e) {

						iv.setBackgroundColor(0xffB5B5B5);
						e.printStackTrace();

					}

					ImageLoadHelper.displayImage(item.getImg(), iv);
					ViewHolder.setText(convertView, R.id.tv_a_title,
							item.getTitle_sort());

					TextView tv_view_num = ViewHolder.get(convertView,
							R.id.tv_view_num);
					TextView tv_zan_num = ViewHolder.get(convertView,
							R.id.tv_zan_num);

					tv_view_num.setText(item.getReadCount());

					tv_zan_num.setText(item.getZanCount());

					// These defaults stand in when the item's width or height string fails to
					// parse.
					int w = 950;
					int h = 1186;
					try {
						w = Integer.parseInt(item.getWidth());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						h = Integer.parseInt(item.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The height keeps the item's aspect ratio with integer math; e.g. item_width
					// 500, w 950 and h 1186 give 500*1186/950 = 624.
					int height = (item_width * h / w);
					DebugLog.d(" mirror " + height);

					// The image and its container fl_123 get the same computed size, while the
					// outer fm keeps the column width and wraps its height.
					iv.setLayoutParams(new FrameLayout.LayoutParams(item_width,
							height));

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(item_width,
							height);

					fl_123.setLayoutParams(layoutParams);

					layoutParams = new LinearLayout.LayoutParams(item_width,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int marginTop = 0;
					// Positions 0 and 1 form the first row, one per column, so only they get a top
					// margin; every item gets a bottom margin.
					if (position == 0 || position == 1) {
						marginTop = item_margin;
					}
					if (position % 2 == 0) {

						layoutParams.setMargins(0, marginTop, 0, item_margin);
					} else {

						layoutParams.setMargins(0, marginTop, 0, item_margin);
					}
					fm.setLayoutParams(layoutParams);

					ViewUtils.initUserInfo(convertView, item.getUserInfo());
				}

				private void initWidth() {

					if (item_width == -1) {

						item_margin = (int) MeasureHelper.convertDpToPixel(8,
								mActivity);

						// Three margins (left, middle and right) are removed before halving; e.g.
						// screen 1080 with a 24 px margin gives (1080-72)/2 = 504.
						item_width = ((MyApp.screenWidth - item_margin * 3) / 2);
					}

				}

			};
			xlv_content.setAdapter(mirrorAdapter);

		}

		// update() assigns a new list object, so it has to be handed to the adapter again;
		// loadmore's appends go into the same list.
		if (mirrors != null) {
			mirrorAdapter.setItems(mirrors);
		}
		// Built once, added beside the list in its parent and registered as the list's empty view;
		// it starts GONE.
		if (emptyView == null) {
			emptyView = new TextView(mActivity);
			emptyView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText("暂无内容");
			emptyView.setPadding(0, 20, 0, 20);
			emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			emptyView.setVisibility(View.GONE);
			((ViewGroup) xlv_content.getParent()).addView(emptyView);
			xlv_content.setEmptyView(emptyView);
		}

	}

	private void initialize() {

	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only once data has been shown; isClear is static, so setting it anywhere affects
		// the next resume.
		if (isClear && mirrorAdapter != null) {
			cleanMemory();
			isClear = false;
		}
	}

	public static boolean isClear = false;

	/**
	 * Empties the list at once so old items disappear, then reloads page 1 with the loading bar
	 * 100 ms later on this thread's looper.
	 */
	protected void cleanMemory() {

		mirrors = new ArrayList<News>();
		mirrorAdapter.setItems(mirrors);
		mirrorAdapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				update(true);
			}
		}, 100);

	}

}
