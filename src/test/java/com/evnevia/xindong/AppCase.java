/*
 * Shared base for the Robolectric tests, run on a 360x640 dp screen. Before each test the
 * ApiServer is started once and reset, and the JVM's HTTP proxy is pointed at it so the app's
 * requests reach it. Helpers then run the main looper until a condition holds, read and click
 * views by their text, and fetch the next started activity.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.stub.ApiServer;
import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xingdong.exo.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppCase {
	/**
	 * Static, so one server serves every test; reset clears its state between tests.
	 */
	protected static ApiServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = ApiServer.start(0);
		server.reset();
		proxy(server.port());
		// Clears the LocalBroadcastManager singleton, so receivers registered by an earlier test's
		// activities get no broadcasts.
		Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
	}

	@After
	public void drainAnswers() {
		// Keeps running the main looper for 300 ms, so replies still pending from this test are
		// handled before the next test starts.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	protected static void login(String uid, String name) {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		app.saveP("userid", uid);
		app.saveP("username", name);
		app.saveP("password", "123456");
	}

	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// Alternates idling the main looper with 20 ms sleeps, so replies posted from background
		// threads get processed; it gives up after 10 s and fails.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static UiMain startMain() {
		return Robolectric.buildActivity(UiMain.class).setup().get();
	}

	protected static View page(UiMain main, int index) {
		return ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(index);
	}

	protected static void answer(String body) throws Exception {
		// A separate server on a free port answers every path with the same body and status 200,
		// and switching the proxy sends all later requests there instead.
		HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		canned.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		canned.start();
		proxy(canned.getAddress().getPort());
	}

	protected static String texts(View v) {
		// Hidden subtrees add nothing, and each visible TextView adds its text and a bar, depth
		// first, as in "一凡|".
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	protected static void click(View root, String text) {
		View v = find(root, text);
		// Climbs from the view with the matching text up to the nearest ancestor that has a click
		// listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	protected static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The array holds the intent because a lambda cannot assign a local variable; once an
		// intent is found it is kept, so the wait ends.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
