package com.evnevia.xindong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppCase {
	protected static ApiServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = ApiServer.start(0);
		server.reset();
		proxy(server.port());
		Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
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

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
