/*
 * Tests the main screen: the start-up title, tab colors, stored address, device registration and
 * update prompt; switching by tab and by page; the update check for each server status; the
 * more-menu items; routing of push payloads; and leaving on a second back press. Selected tabs are
 * drawn in 0xffee433b and the others in 0xff999999.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.ui.UiAbort;
import com.evnevia.xindong.ui.UiDetail;
import com.evnevia.xindong.ui.UiLogin;
import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xindong.ui.me.UiModify;
import com.evnevia.xindong.ui.stars.UiStarDeatil;
import com.evnevia.xingdong.exo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppCase {
	private static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is also an AlertDialog, so it is filtered out and only prompts count.
		return d instanceof ProgressDialog ? null : d;
	}

	private static int color(UiMain main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void startShowsHomeRegistersDeviceAndOffersUpdate() {
		UiMain main = startMain();
		assertEquals("星动", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0xffee433b, color(main, R.id.tv1));
		// The address preference is saved during setup, so it is checked without waiting.
		assertTrue(MyApp.getInstance().loadP("ADDR").contains("\"name\":\"北京\""));
		// Waits for both the update prompt and the server's device record, whose model must equal
		// Build.MODEL.
		waitFor(() -> dialog() != null && !server.devices().isEmpty());
		assertEquals(Build.MODEL, server.devices().values().iterator().next().get("model"));
		assertEquals("有新版本可更新", shadowOf(dialog()).getMessage().toString());
		// Confirming the prompt opens an http URL through ACTION_VIEW.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://"));
	}

	@Test
	public void tabsAndPageChangesSelectTheirTab() {
		UiMain main = startMain();
		main.findViewById(R.id.ll_weibo).performClick();
		assertEquals("微博", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0xffee433b, color(main, R.id.tv4));
		assertEquals(0xff999999, color(main, R.id.tv1));
		((com.evnevia.xindong.widget.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertEquals("美图", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0xffee433b, color(main, R.id.tv2));
		waitFor(() -> texts(page(main, 1)).contains("星光镜头12"));
	}

	@Test
	public void updateCheckFollowsTheStatus() throws Exception {
		// answer sends every later request to one canned reply: status 9 means up to date, and
		// status 0 means failure.
		answer("{\"status\":\"9\"}");
		UiMain main = startMain();
		main.onMoreClick(main.findViewById(R.id.ll_version));
		waitFor(() -> "已是最新版本".equals(toast()));
		answer("{\"status\":\"0\"}");
		main.onMoreClick(main.findViewById(R.id.ll_version));
		waitFor(() -> "获取版本信息失败".equals(toast()));
		// With the proxy on port 1 the request fails. The toast text equals the previous one, so
		// the wait counts toasts instead of matching text.
		proxy(1);
		main.onMoreClick(main.findViewById(R.id.ll_version));
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("获取版本信息失败", toast());
		answer("{\"status\":\"2\",\"url\":\"http://www.app.example/a.apk\"}");
		main.onMoreClick(main.findViewById(R.id.ll_version));
		waitFor(() -> dialog() != null);
		// Status 2 with a URL shows a prompt that cannot be dismissed, and no progress dialog is
		// showing yet.
		assertFalse(shadowOf(dialog()).isCancelable());
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
	}

	@Test
	public void moreItemsOpenTheirScreens() {
		UiMain main = startMain();
		// With no stored user the login item opens the login screen in mode 6; once logged in, the
		// same item opens UiModify.
		main.onMoreClick(main.findViewById(R.id.ll_login));
		Intent login = nextStarted();
		assertEquals(UiLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(6, login.getIntExtra("mode", 0));
		login("1", "小星");
		main.onMoreClick(main.findViewById(R.id.ll_login));
		assertEquals(UiModify.class.getName(), nextStarted().getComponent().getClassName());
		main.onMoreClick(main.findViewById(R.id.ll_about));
		assertEquals(UiAbort.class.getName(), nextStarted().getComponent().getClassName());
		main.onMoreClick(main.findViewById(R.id.ll_clear));
		waitFor(() -> "缓存已清空".equals(toast()));
		main.onMoreClick(main.findViewById(R.id.ll_exit));
		// Exit clears the stored user id at once.
		assertEquals("", MyApp.getInstance().loadP("userid"));
	}

	@Test
	public void pushClickOpensContentOrStar() {
		// The push extra is JSON: class 1 opens UiDetail with aid and type, and class 2 opens
		// UiStarDeatil with starid.
		Intent push = new Intent().putExtra("xg_custom_content", "{\"class\":\"1\",\"aid\":\"5\",\"type\":\"1\"}");
		Robolectric.buildActivity(UiMain.class, push).setup();
		Intent detail = nextStarted();
		assertEquals(UiDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("aid"));
		// The same intent is reused with its extra replaced.
		push.putExtra("xg_custom_content", "{\"class\":\"2\",\"starid\":\"10032\"}");
		Robolectric.buildActivity(UiMain.class, push).setup();
		Intent star = nextStarted();
		assertEquals(UiStarDeatil.class.getName(), star.getComponent().getClassName());
		assertEquals("10032", star.getStringExtra("starid"));
	}

	@Test
	public void backTwiceLeaves() {
		UiMain main = startMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only shows the hint; a second press finishes the activity.
		assertEquals("再按一下离开星动", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
