/*
 * A ViewPager subclass that adds nothing beyond the XML constructor.
 */
package com.evnevia.xindong.widget;

import android.content.Context;
import android.util.AttributeSet;

public class IndexViewPager extends ViewPager {
	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
