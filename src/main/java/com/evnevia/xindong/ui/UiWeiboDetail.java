/*
 * Shows the web page whose address arrives in the "home" intent extra, inside a WebView built in
 * code and added to the ll container. initWebView shows the load bar and the page-finished
 * callback hides it. Links open in the same WebView, and the back key walks its history before
 * closing the activity.
 */
package com.evnevia.xindong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xingdong.exo.R;

public class UiWeiboDetail extends BaseActivity {
	
	private MyApp app;
	private WebView webView;

	@Override
	protected int getLayoutRes() {
		return R.layout.web_view_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		findViewById(R.id.rl_title_1).setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		String home = intent.getStringExtra("home");
		app = (MyApp) getApplication();
		LinearLayout ll = findViewById(R.id.ll);
		// The WebView is built in code, so this activity owns its lifetime, and onDestroy destroys
		// it.
		webView = new WebView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Confirming at once and returning true dismisses every JavaScript alert without
				// showing a dialog.
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 加载地址
				// Returning true after loading keeps every link inside this WebView instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面结束时回调
				hideLoadBar();
				super.onPageFinished(view, url);
			}
		});
		initWebView(home);
		ll.addView(webView);
	}

	@Override
	protected void update(boolean isShowLoading) {
		
	}
	
	 /**
     * 覆盖系统back方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the default handling
        // finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // 返回键回退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	public void onBack(View view) {
		finish();
	}
	
	private void initWebView(String url) {
		showLoadBar();
		webView.loadUrl(url);
	}
}
