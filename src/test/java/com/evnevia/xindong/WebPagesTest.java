/*
 * Tests the app's embedded web pages: the forum WebView on page 2 of UiMain and the weibo page
 * opened from page 3. The forum logs in and out by posting forms, so a WebView shadow records each
 * POST body for comparison. The tests send a local broadcast with the community action to make the
 * forum reload for the current login state. The JavaScript bridge named androidWebView is called
 * through reflection to reach its toast and login hooks.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.ui.UiLogin;
import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xindong.ui.UiWeiboDetail;
import com.evnevia.xingdong.exo.R;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = WebPagesTest.PostingWebView.class)
public class WebPagesTest extends AppCase {
	/**
	 * Forum listing URL. Login and logout calls carry it back in their url parameter, and the
	 * WebView shows it plainly when no login is pending.
	 */
	private static final String FORUM = "http://bbs.community.example/forum.php?mod=forumdisplay&fid=44&mobile=2";

	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Body of the last postUrl call, decoded as UTF-8; it stays null until the WebView posts
		 * something.
		 */
		String posted;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Going through loadUrl makes getLastLoadedUrl report the POST target, which url()
			// reads.
			loadUrl(url);
			posted = new String(postData, StandardCharsets.UTF_8);
		}
	}

	private static String posted(WebView web) {
		return ((PostingWebView) Shadow.extract(web)).posted;
	}

	private static WebView forum(UiMain main) {
		// The forum WebView is the first child of the ll container on page 2. Tests call forum
		// again after each step to read whatever child is there now.
		return (WebView) ((ViewGroup) page(main, 2).findViewById(R.id.ll)).getChildAt(0);
	}

	private static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void forumLogsInThenOutOnce() {
		login("1", "小星");
		ActivityController<UiMain> run = Robolectric.buildActivity(UiMain.class).setup();
		UiMain main = run.get();
		WebView web = forum(main);
		assertEquals("http://api2.community.example/index.php?m=api&c=discuz&a=login", url(web));
		// Logged in, the page posts uid, encoded nickname, password and the encoded forum URL to
		// return to; Uri.encode makes the expected text match the form exactly.
		assertEquals("uid=1&user_nickname=" + Uri.encode("小星") + "&password=123456&url=" + Uri.encode(FORUM), posted(web));
		MyApp.getInstance().logout();
		// Logout alone must move the WebView to the logout address, with the forum URL as the
		// return target and no broadcast needed.
		waitFor(() -> url(forum(main)).contains("a=logout"));
		assertEquals("http://api2.community.example/index.php?m=api&c=discuz&a=logout&url=" + Uri.encode(FORUM), url(forum(main)));
		// The community broadcast makes the logged-out forum load the plain forum URL.
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.evnevia.xingdong.commnuity"));
		waitFor(() -> FORUM.equals(url(forum(main))));
		// Once the activity is destroyed, a new login plus broadcast must leave its old WebView
		// untouched; this is the "once" in the test name.
		run.pause().stop().destroy();
		login("1", "小星");
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.evnevia.xingdong.commnuity"));
		// Idling the main looper runs any posted work first, so a late login post would show up in
		// the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FORUM, url(web));
	}

	@Test
	public void forumBridgeToastsAndLogsInBackToThePage() throws Exception {
		UiMain main = startMain();
		WebView web = forum(main);
		assertEquals(FORUM, url(web));
		Object bridge = shadowOf(web).getJavascriptInterface("androidWebView");
		// The bridge methods may not be public, so each is fetched by name and made accessible
		// before it is invoked.
		Method toast = bridge.getClass().getDeclaredMethod("toast", String.class);
		toast.setAccessible(true);
		// Calling toast from the page must show that same text as an Android toast.
		toast.invoke(bridge, "已发帖");
		waitFor(() -> "已发帖".equals(toast()));
		// Moving to the forum's page 2 first lets the later login return there instead of to the
		// listing.
		web.loadUrl(FORUM + "&page=2");
		Method skip = bridge.getClass().getDeclaredMethod("skipUiLogin");
		skip.setAccessible(true);
		skip.invoke(bridge);
		assertEquals(UiLogin.class.getName(), nextStarted().getComponent().getClassName());
		// After the login and broadcast, the forum posts a new login form whose url parameter ends
		// with the encoded page 2 address.
		login("1", "小星");
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.evnevia.xingdong.commnuity"));
		waitFor(() -> posted(web) != null && posted(web).endsWith("&url=" + Uri.encode(FORUM + "&page=2")));
	}

	@Test
	public void weiboOpensTheAccountPage() {
		UiMain main = startMain();
		ListView list = page(main, 3).findViewById(R.id.lv_weibo);
		// The weibo list must hold 7 entries; tapping position 2 opens UiWeiboDetail.
		assertEquals(7, list.getAdapter().getCount());
		list.performItemClick(null, 2, 0);
		Intent open = nextStarted();
		assertEquals(UiWeiboDetail.class.getName(), open.getComponent().getClassName());
		UiWeiboDetail detail = Robolectric.buildActivity(UiWeiboDetail.class, open).setup().get();
		WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.ll)).getChildAt(0);
		assertEquals("http://weibo.com/u/3591355593", url(web));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_title_1).getVisibility());
		// Two history entries let the WebView go back, so the back key is used for web navigation
		// and the activity stays open; onBack closes it at once.
		shadowOf(web).pushEntryToHistory("http://weibo.com/u/3591355593");
		shadowOf(web).pushEntryToHistory("http://weibo.com/u/3591355593?page=2");
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(detail.isFinishing());
		detail.onBack(null);
		assertTrue(detail.isFinishing());
	}
}
