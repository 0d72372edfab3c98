/*
 * A paging container that lays every child out side by side at its own full width and scrolls to a
 * page with a Scroller, moving the animation on once per frame through run. setAdapter creates all
 * pages up front, and setCurrentItem reports each new page to the listener's onPageSelected.
 */
package com.evnevia.xindong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPager extends ViewGroup implements Runnable {
	private Scroller mScroller;
	private int current;
	private OnPageChangeListener listener;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setAdapter(MyPageAdapter2 adapter) {
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.instantiateItem(this, i);
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		listener = l;
	}

	public void setCurrentItem(int item) {
		if (item == current)
			return;
		current = item;
		// dx is the distance from the present scroll to the page's left edge: with a width of 720,
		// a scroll at 0 and item 2, dx = 1440.
		mScroller.startScroll(getScrollX(), 0, item * getWidth() - getScrollX(), 0);
		postOnAnimation(this);
		if (listener != null)
			listener.onPageSelected(item);
	}

	@Override
	public void run() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Posts itself again until computeScrollOffset reports that the scroll has finished.
			postOnAnimation(this);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * w, 0, i * w + w, b - t);
		// Snaps to the current page only when no animation is running, so a layout pass in the
		// middle of a scroll does not cut it short.
		if (mScroller.isFinished())
			scrollTo(current * w, 0);
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float offset, int offsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
