/*
 * A ScrollView list that places adapter views into equal-width columns, with pull-down refresh and
 * load-more. The single child root holds, from top to bottom, the refresh head, any header views,
 * the columns row and the load-more foot, and both the header count and the click positions depend
 * on that order. build refills the columns whenever the adapter changes. Refresh and load each
 * stay busy until stopRefresh or stopLoadMore is called. Scroll callbacks report the visible range
 * and switch to idle 100 ms after the last scroll once the finger is up.
 */
package com.evnevia.xindong.widget.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XListView extends PLA_AbsListView implements Runnable {
	private LinearLayout root, cols;
	private TextView head, foot;
	private ListAdapter adapter;
	private View empty;
	private IXListViewListener xListener;
	private List<View> items = new ArrayList<View>();
	/**
	 * refreshing and loading block a second request until the matching stop method clears them;
	 * down is true while a finger is on the screen.
	 */
	private boolean refreshing, loading, down, pullOn = true, loadOn = true;
	private float y0;
	private int state;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		addView(root);
		head = text("下拉刷新");
		head.setVisibility(GONE);
		cols = new LinearLayout(context);
		// The column count comes from android:columnCount in the XML and defaults to 1, so attrs
		// must not be null.
		int n = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "columnCount", 1);
		for (int i = 0; i < n; i++) {
			LinearLayout col = new LinearLayout(context);
			col.setOrientation(LinearLayout.VERTICAL);
			cols.addView(col, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(cols);
		foot = text("加载更多");
		foot.setOnClickListener(v -> load());
	}

	private TextView text(String s) {
		TextView t = new TextView(getContext());
		t.setText(s);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 30, 0, 30);
		root.addView(t);
		return t;
	}

	public void setAdapter(ListAdapter a) {
		adapter = a;
		a.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				build();
			}
		});
		build();
	}

	private void build() {
		// Column width is the list's width divided by the column count, or the screen width before
		// the first layout: 720 px and 2 columns give 360.
		int n = cols.getChildCount(), w = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / n;
		int[] heights = new int[n];
		items.clear();
		for (int k = 0; k < n; k++)
			((ViewGroup) cols.getChildAt(k)).removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			int k = 0;
			// Picks the shortest column, with ties going to the lowest index: with heights 300 and
			// 200, the item goes to column 1.
			for (int j = 1; j < n; j++)
				if (heights[j] < heights[k])
					k = j;
			ViewGroup col = (ViewGroup) cols.getChildAt(k);
			View v = adapter.getView(i, null, col);
			col.addView(v);
			// Measuring at the column width gives the item's height before layout, so the next
			// item can be placed.
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), getChildMeasureSpec(0, 0, v.getLayoutParams().height));
			heights[k] += v.getMeasuredHeight();
			items.add(v);
			int p = i;
			// A click reports the adapter index plus the header count, together with the id from
			// the adapter.
			v.setOnClickListener(x -> {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(this, x, p + getHeaderViewsCount(), adapter.getItemId(p));
			});
		}
		showEmpty();
	}

	private void showEmpty() {
		if (empty != null && adapter != null)
			empty.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
	}

	public void setEmptyView(View v) {
		empty = v;
		showEmpty();
	}

	public void addHeaderView(View v) {
		// Index childCount - 2 is just before the columns row, so headers stack between the head
		// and the columns in the order they are added.
		root.addView(v, root.getChildCount() - 2);
	}

	public int getHeaderViewsCount() {
		// The head, the columns row and the foot are the three fixed children; every other child
		// is a header.
		return root.getChildCount() - 3;
	}

	public void setXListViewListener(IXListViewListener l) {
		xListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullOn = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadOn = enable;
		foot.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		head.setText("下拉刷新");
		head.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		foot.setText("加载更多");
	}

	private void load() {
		if (loadOn && !loading && xListener != null) {
			loading = true;
			foot.setText("正在加载...");
			xListener.onXlistLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		int a = e.getActionMasked();
		float dy = e.getY() - y0;
		// The baseline moves with every event while the list is scrolled down, so dy on a later
		// move counts only the pull made at the top.
		if (a == MotionEvent.ACTION_DOWN || getScrollY() > 0)
			y0 = e.getY();
		if (a == MotionEvent.ACTION_DOWN)
			down = true;
		else if (a == MotionEvent.ACTION_MOVE && pullOn && dy > 0 && getScrollY() == 0)
			head.setVisibility(VISIBLE);
		else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			down = false;
			postDelayed(this, 100);
			if (!refreshing) {
				// A refresh needs the head to be showing and a pull of more than 60 dp, which is
				// 120 px at density 2; a shorter pull hides the head again.
				if (head.getVisibility() == VISIBLE && dy > 60 * getResources().getDisplayMetrics().density && xListener != null) {
					refreshing = true;
					head.setText("正在刷新...");
					xListener.onXlistRefresh();
				} else
					head.setVisibility(GONE);
			}
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		setState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		removeCallbacks(this);
		// Each scroll restarts the 100 ms idle timer.
		postDelayed(this, 100);
		scrolled();
		// Reaching the bottom of root starts a load, and load ignores repeats while one is already
		// running.
		if (t + getHeight() >= root.getHeight())
			load();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		scrolled();
	}

	@Override
	public void run() {
		if (!down)
			setState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void setState(int s) {
		if (s != state && mOnScrollListener != null)
			mOnScrollListener.onScrollStateChanged(this, s);
		state = s;
	}

	private void scrolled() {
		if (mOnScrollListener == null)
			return;
		// Counts every header and item whose box overlaps the visible band from scrollY to scrollY
		// plus the height. first stays the lowest such position and is reported as 0 when nothing
		// is visible.
		int h = getHeaderViewsCount(), total = h + items.size(), first = -1, count = 0, top = getScrollY();
		for (int p = 0; p < total; p++) {
			View v = p < h ? root.getChildAt(p + 1) : items.get(p - h);
			// Item boxes are relative to their column, so cols.getTop() shifts them into root's
			// coordinates; headers are already in root's coordinates.
			int o = p < h ? 0 : cols.getTop();
			if (v.getBottom() + o > top && v.getTop() + o < top + getHeight()) {
				if (first < 0)
					first = p;
				count++;
			}
		}
		mOnScrollListener.onScroll(this, Math.max(first, 0), count, total);
	}

	public interface IXListViewListener {
		void onXlistRefresh();

		void onXlistLoadMore();
	}
}
