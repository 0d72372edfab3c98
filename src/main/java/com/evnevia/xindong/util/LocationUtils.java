/*
 * Keeps the last known province, city and district in static fields, which read as the FAIL text
 * until a reverse geocode on a background thread fills them. init prefers the network provider's
 * last fix over GPS and returns quietly when there is no fix or the lookup throws, and callers
 * test a field with isFail.
 */
package com.evnevia.xindong.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

public class LocationUtils {
	private static final String FAIL = "定位失败";
	public static String adminArea = FAIL, cityName = FAIL, subLocality = FAIL;

	public static boolean isFail(String s) {
		return FAIL.equals(s);
	}

	private static String or(String s) {
		return s == null ? FAIL : s;
	}

	public static void init(Context c) {
		final Location l;
		try {
			LocationManager m = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
			Location n = m.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			l = n != null ? n : m.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return;
		}
		if (l == null)
			return;
		final Geocoder g = new Geocoder(c, Locale.CHINA);
		new Thread() {
			@Override
			public void run() {
				try {
					Address a = g.getFromLocation(l.getLatitude(), l.getLongitude(), 1).get(0);
					adminArea = or(a.getAdminArea());
					cityName = or(a.getLocality());
					subLocality = or(a.getSubLocality());
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
