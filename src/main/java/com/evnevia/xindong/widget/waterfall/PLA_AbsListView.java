/*
 * Base for list views over a ListAdapter. It stores one scroll listener for subclasses to call,
 * and that listener's interface mirrors AbsListView's scroll-state and visible-range callbacks.
 */
package com.evnevia.xindong.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
	protected OnScrollListener mOnScrollListener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
