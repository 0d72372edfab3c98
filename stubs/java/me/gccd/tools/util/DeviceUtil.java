// Stand-in for the maker's tools library (not served): device id, browser, version.
package me.gccd.tools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	public static String getImei(Context c) {
		String s = null;
		try {
			s = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		try {
			if (s == null)
				s = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return s == null ? "" : s;
	}

	public static void openBrowser(Context c, String url) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static String getVersionName(Context c) throws Exception {
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
	}
}
