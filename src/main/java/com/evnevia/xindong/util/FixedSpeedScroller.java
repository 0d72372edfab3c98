/*
 * A Scroller whose scrolls always last 400 ms: both startScroll overloads pass DURATION, so a
 * duration given by the caller is ignored.
 */
package com.evnevia.xindong.util;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
	private static final int DURATION = 400;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
