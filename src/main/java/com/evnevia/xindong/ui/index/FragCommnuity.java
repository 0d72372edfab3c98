/*
 * Shows a forum in a WebView and signs the app's saved user into it. With a stored user id,
 * initWebView posts the id, nickname and password to a login endpoint along with a return address.
 * Without one, it loads the forum or a one-time logout page. A local broadcast reloads through
 * initWebView. Pages can call back through the androidWebView bridge to toast or to open the login
 * screen, which records the current page so the next login returns there.
 */
package com.evnevia.xindong.ui.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.UiLogin;
import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.StringUtil;

import org.json.JSONObject;

/**
 * 社区
 */
public class FragCommnuity extends BaseFrag {

	private MyApp app;

	private WebView webView;

	/**
	 * 广播接收者
	 */
	BroadcastReceiver loginReceiver;
	/**
	 * Page to return to after the next login; skipUiLogin sets it.
	 */
	private String mUrl = "";
	/**
	 * skipUiLogin sets this and the next logged-in initWebView clears it, so mUrl is used only
	 * once.
	 */
	private boolean isLogin;

	private boolean isLogout;

	/**
	 * 请求失败监听
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			hideLoadBar();
		}
	};

	/**
	 * 请求成功监听
	 */
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			hideLoadBar();
		}
	};

	/**
	 * Created on the thread that constructs the fragment, so posted work runs there, while bridge
	 * calls arrive on another thread.
	 */
	Handler mHandler = new Handler();

	@Override
	protected int getLayoutRes() {
		return R.layout.web_view_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		app = (MyApp) mActivity.getApplication();
		initBroadcastRegister();
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		webView = new WebView(mActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new AndroidWebView(), "androidWebView");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 加载地址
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
		// 页面载入
		initWebView("http://bbs.community.example/forum.php?mod=forumdisplay&fid=44&mobile=2");
		ll.addView(webView);
	}

	/***
	 * 广播注册
	 */
	private void initBroadcastRegister() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evnevia.xingdong.commnuity");
		loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initWebView("http://api2.community.example/index.php?m=api&c=discuz&a=logout");
			}
		};
		// Registered in init and unregistered in onDestroyView, so each view lifetime holds one
		// registration.
		broadcastManager.registerReceiver(loginReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(loginReceiver);
	}

	/**
	 * 加载社区网页
	 */
	private void initWebView(String url) {
		showLoadBar();
		String uid = loadP("userid");
		String user_nickname = loadP("username");
		String password = loadP("password");
		String logout = loadP("logout");
		// With no user id, a saved "logout" flag ends the forum session once, then the flag is
		// cleared so later loads go straight to the forum.
		if (uid == null || uid.equals("")) {
			if ("logout".equals(logout)) {
				webView.loadUrl("http://api2.community.example/index.php?m=api&c=discuz&a=logout&url=" + Uri.encode("http://bbs.community.example/forum.php?mod=forumdisplay&fid=44&mobile=2"));
				isLogout = true;
				clearP("logout");
			} else {
				webView.loadUrl("http://bbs.community.example/forum.php?mod=forumdisplay&fid=44&mobile=2");
			}
		} else {
			// Builds the form body for postUrl. Nickname and password are URL-encoded so
			// characters like & or = cannot split fields, while uid is used as stored.
			String postData = "uid=" + uid + "&user_nickname=" + Uri.encode(user_nickname) + "&password=" + Uri.encode(password);
			if (isLogin) {
				// Example: after skipUiLogin on a thread page, the next call posts url= set to
				// that page's encoded address and resets isLogin; a blank mUrl falls back to the
				// forum list.
				if (!StringUtil.isBlank(mUrl)) {
					postData += "&url=" + Uri.encode(mUrl);
				} else {
					postData += "&url=" + Uri.encode("http://bbs.community.example/forum.php?mod=forumdisplay&fid=44&mobile=2");
				}
				isLogin = false;
			} else {
				postData += "&url=" + Uri.encode("http://bbs.community.example/forum.php?mod=forumdisplay&fid=44&mobile=2");
			}
			webView.postUrl("http://api2.community.example/index.php?m=api&c=discuz&a=login", postData.getBytes());
		}
	}

	/**
	 * 社区登出
	 */
	private void logout(boolean isShowLoadBar) {
		String logout_tag = "logout";
		String logout_url = "http://api2.community.example/index.php?m=api&c=discuz&a=logout";
		// Both listeners only hide the load bar, so the response body is ignored and a failure
		// just ends loading.
		JsonRequest indexRequest = new JsonRequest(Request.Method.POST, logout_url, responseListener, errorListener);
		MyApp.getInstance().addToRequestQueue(indexRequest, logout_tag);
	}

	/**
	 * javascript调用android
	 * 
	 * 通过WebView.addJavascriptInterface(new AndroidWebView(), "androidWebView")注册，供网页调用
	 */
	final class AndroidWebView {
		public AndroidWebView() {
		}

		/**
		 * 显示提示
		 */
		@JavascriptInterface
		public void toast(final String msg) {
			// Posted to mHandler so the toast runs on its thread instead of the JavaScript bridge
			// thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					app.toast(msg);
				}
			});
		}

		/**
		 * 登陆跳转
		 */
		@JavascriptInterface
		public void skipUiLogin() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Read on the handler thread because WebView methods must be called from its
					// own thread; the saved address lets the next login return here.
					mUrl = webView.getUrl();
					isLogin = true;
					overlay(UiLogin.class);
				}
			});
		}
	}

	@Override
	protected void update(boolean isShowLoading) {

	}
}
