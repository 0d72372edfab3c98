// Stand-in for the maker's tools library (not served): dp to pixels.
package me.gccd.tools.util;

import android.content.Context;

public class MeasureHelper {
	public static float convertDpToPixel(float dp, Context c) {
		return dp * c.getResources().getDisplayMetrics().density;
	}
}
