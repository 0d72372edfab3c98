/*
 * Application singleton holding the state other classes reach through getInstance: a named
 * SharedPreferences file, one lazily created Volley queue, the single loading dialog and a
 * tag-to-activity map. onCreate must run before any helper is used. It sets instance and sp, and
 * stores screen width, density and the SIM operator name in static fields.
 */
package com.evnevia.xindong.base;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evnevia.xindong.util.LocationUtils;

import java.util.HashMap;
import java.util.Map;

import me.gccd.tools.util.DeviceUtil;
import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.ToastHelper;

public class MyApp extends Application {
	public static int screenDensityDpi, screenWidth;
	public static String simOperatorName = "";
	private static MyApp instance;
	SharedPreferences sp;
	private RequestQueue queue;
	private ProgressDialog bar;
	/**
	 * Keyed by tag, so registering a second activity under the same tag replaces the first, and
	 * exit will then not finish it.
	 */
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = getSharedPreferences("xindong", MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenDensityDpi = dm.densityDpi;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm != null && tm.getSimOperatorName() != null)
			simOperatorName = tm.getSimOperatorName();
		ImageLoadHelper.init(this);
		LocationUtils.init(this);
	}

	/**
	 * Returns the string "null" when there is no active network and "wifi" for Wi-Fi. Otherwise it
	 * returns the subtype name, which String.valueOf turns into "null" when absent.
	 */
	public static String getCurrentNetType(Context c) {
		NetworkInfo ni = ((ConnectivityManager) c.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (ni == null)
			return "null";
		if (ni.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		return String.valueOf(ni.getSubtypeName());
	}

	public void setActivity(String tag, Activity a) {
		activities.put(tag, a);
	}

	public void exit() {
		for (Activity a : activities.values())
			a.finish();
		activities.clear();
	}

	/**
	 * A missing key reads as the empty string.
	 */
	public String loadP(String key) {
		return sp.getString(key, "");
	}

	public void saveP(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Drops the stored login fields, writes a logout marker and sends the same local broadcast
	 * action that UiLogin sends after signing in.
	 */
	public void logout() {
		sp.edit().remove("userid").remove("username").remove("userface").remove("password").remove("sex").commit();
		saveP("logout", "logout");
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evnevia.xingdong.commnuity"));
	}

	public void showLoadBar(Activity a) {
		// Dismissing any earlier dialog first keeps at most one tracked loading dialog on screen.
		hideLoadBar();
		bar = new ProgressDialog(a);
		bar.setMessage("加载中...");
		bar.show();
	}

	public void hideLoadBar() {
		ProgressDialog b = bar;
		if (b != null && b.isShowing())
			b.dismiss();
	}

	public void toast(String msg) {
		ToastHelper.showToast(msg, this);
	}

	public void addToRequestQueue(Request<?> r) {
		// The queue is built on the first request.
		if (queue == null)
			queue = Volley.newRequestQueue(this);
		queue.add(r);
	}

	public void addToRequestQueue(Request<?> r, String tag) {
		r.setTag(tag);
		addToRequestQueue(r);
	}

	public String getVersionName() {
		try {
			return DeviceUtil.getVersionName(this);
		} catch (Exception e) {
			return "";
		}
	}
}
