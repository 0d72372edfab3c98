// Stand-in for the maker's tools library (not served): toasts.
package me.gccd.tools.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	public static void showToast(String msg, Context c) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}
}
