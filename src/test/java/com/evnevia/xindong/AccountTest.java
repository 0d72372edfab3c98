/*
 * Runs the account screens against the local ApiServer, whose account fan with password 123456 is
 * user 1, named 小星. signIn fills in and submits the login form in mode 6. The tests then check
 * what MyApp.loadP has stored, the activity result, the toasts and the intents the screens start.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.Me;
import com.evnevia.xindong.ui.UiLogin;
import com.evnevia.xindong.ui.me.UiMe;
import com.evnevia.xindong.ui.me.UiModify;
import com.evnevia.xindong.ui.stars.UiStarDeatil;
import com.evnevia.xingdong.exo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppCase {
	private static UiLogin signIn(String account, String password) {
		UiLogin ui = Robolectric.buildActivity(UiLogin.class, new Intent().putExtra("mode", 6)).setup().get();
		((EditText) ui.findViewById(R.id.et_account)).setText(account);
		((EditText) ui.findViewById(R.id.et_password)).setText(password);
		ui.findViewById(R.id.btn_login).performClick();
		return ui;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginSavesTheMember() {
		UiLogin ui = signIn("fan", "123456");
		waitFor(ui::isFinishing);
		MyApp app = MyApp.getInstance();
		assertEquals("1", app.loadP("userid"));
		assertEquals("小星", app.loadP("username"));
		assertEquals("女", app.loadP("sex"));
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
	}

	@Test
	public void loginRefusesBlankAndWrongPairs() {
		// A blank password is refused at once, before any request, so the toast is read without
		// waiting; the wrong pair needs the server's reply first.
		UiLogin blank = signIn("fan", " ");
		assertEquals("请输入账号和密码", toast());
		UiLogin wrong = signIn("fan", "654321");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(blank.isFinishing() || wrong.isFinishing());
		assertEquals("", MyApp.getInstance().loadP("userid"));
	}

	@Test
	public void modifySavesNicknameAndGender() {
		login("1", "小星");
		Me me = new Me();
		me.setUser_nickname("小星");
		// The Me extra supplies the nickname that the form shows.
		UiModify ui = Robolectric.buildActivity(UiModify.class, new Intent().putExtra("me", me)).setup().get();
		assertEquals("小星", text(ui, R.id.et_nickname));
		((EditText) ui.findViewById(R.id.et_nickname)).setText("星星");
		ui.findViewById(R.id.rb_male).performClick();
		ui.findViewById(R.id.btn_save).performClick();
		waitFor(ui::isFinishing);
		// The new nickname reaches the server, while the chosen gender is stored locally.
		assertEquals("星星", server.nickname("1"));
		assertEquals("男", MyApp.getInstance().loadP("sex"));
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
	}

	@Test
	public void meShowsProfileAndFollowedStars() {
		login("1", "小星");
		startMain();
		UiMe me = Robolectric.buildActivity(UiMe.class).setup().get();
		View list = me.findViewById(R.id.xlv_stared_stars);
		// Waits until both the followed-stars list and the profile name have loaded.
		waitFor(() -> texts(list).contains("一凡|") && "小星".equals(text(me, R.id.tv_my_name)));
		assertEquals("北京 海淀区", text(me, R.id.tv_area));
		assertEquals("女", text(me, R.id.tv_gender));
		click(list, "明远");
		Intent detail = nextStarted();
		assertEquals(UiStarDeatil.class.getName(), detail.getComponent().getClassName());
		// Returns a result with the clicked row's position and state "0"; the row's follow icon
		// must then switch to the not-followed drawable.
		shadowOf(me).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("pos", detail.getIntExtra("pos", -1)).putExtra("state", "0"));
		ImageView follow = ((View) find(list, "明远").getParent()).findViewById(R.id.iv_follow);
		assertEquals(R.drawable.xd_stars_addstarsno, shadowOf(follow.getDrawable()).getCreatedFromResId());
		me.findViewById(R.id.btn_edit).performClick();
		assertEquals(UiModify.class.getName(), nextStarted().getComponent().getClassName());
		// The first follow icon in the list unfollows star 10035 on the server, and 10033 stays
		// followed.
		list.findViewById(R.id.iv_follow).performClick();
		waitFor(() -> !server.follows("1", "10035"));
		assertTrue(server.follows("1", "10033"));
	}

	@Test
	public void meFallsBackToTheDefaultArea() {
		login("2", "");
		UiMe me = Robolectric.buildActivity(UiMe.class).setup().get();
		// The area is filled in only after loading, so the test waits for any text before
		// comparing.
		waitFor(() -> !text(me, R.id.tv_area).isEmpty());
		assertEquals("广东 广州", text(me, R.id.tv_area));
	}

	@Test
	public void meAsksToLogInFirst() {
		Robolectric.buildActivity(UiMe.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尚未登录,请先登录?", shadowOf(dialog).getMessage().toString());
		// With no stored user the screen asks the user to log in, and confirming starts the login
		// screen in mode 7.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = nextStarted();
		assertEquals(UiLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(7, login.getIntExtra("mode", 0));
	}
}
