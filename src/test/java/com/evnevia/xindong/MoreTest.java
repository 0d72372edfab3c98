/*
 * Checks page 4 of UiMain, the member page, before and after a login. Logged out, it leads with
 * the 登陆 entry and hides the logout frame. Logged in, it shows the nickname, the sex icon and the
 * version name. Confirming the logout dialog must clear the saved userid, start a new UiMain and
 * finish the current one.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xingdong.exo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppCase {
	@Test
	public void moreShowsTheMemberAndLogsOut() {
		UiMain main = startMain();
		View more = page(main, 4);
		assertTrue(texts(more).startsWith("登陆|"));
		assertEquals(View.GONE, more.findViewById(R.id.fl_logout).getVisibility());
		// UiMain is started again after login and after saving sex, so the page is built with the
		// saved member data.
		login("1", "小星");
		MyApp.getInstance().saveP("sex", "女");
		main = startMain();
		more = page(main, 4);
		assertTrue(texts(more).startsWith("小星|"));
		assertEquals(View.VISIBLE, more.findViewById(R.id.iv_sex).getVisibility());
		// texts ends each text with a bar, so the bar is stripped to compare the bare version
		// name.
		assertEquals("1.0", texts(more.findViewById(R.id.tv_version)).replace("|", ""));
		more.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认注销?", shadowOf(dialog).getMessage().toString());
		// The positive button does the logout; the dialog alone changes nothing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(UiMain.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("", MyApp.getInstance().loadP("userid"));
		assertTrue(main.isFinishing());
	}
}
