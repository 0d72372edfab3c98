// Stand-in for the XG push service: a notification click is simulated by the intent extra "xg_custom_content".
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {
	public static XGPushClickedResult onActivityStarted(Activity a) {
		Intent i = a.getIntent();
		String s = i == null ? null : i.getStringExtra("xg_custom_content");
		if (s == null)
			return null;
		i.removeExtra("xg_custom_content");
		return new XGPushClickedResult(s);
	}

	public static void onActivityStoped(Activity a) {
	}
}
