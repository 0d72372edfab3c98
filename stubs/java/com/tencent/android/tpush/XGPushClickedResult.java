// Stand-in for the XG push service: a clicked notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String content;

	XGPushClickedResult(String content) {
		this.content = content;
	}

	public String getCustomContent() {
		return content;
	}
}
