// Stand-in for the maker's tools library (not served): logging.
package me.gccd.tools.util;

import android.util.Log;

public class DebugLog {
	public static void i(String s) {
		Log.i("xd", s);
	}

	public static void d(String s) {
		Log.d("xd", s);
	}
}
