/*
 * Starts the stub API server with port 0 and reads its real port back. It routes plain HTTP
 * through that server by setting the JVM proxy properties, then runs AppSession through JUnitCore.
 * It prints failure traces and exits with 0 on success, 1 otherwise.
 */
package com.evnevia.xindong.launch;

import com.evnevia.xindong.stub.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class RunApp {
	public static void main(String[] args) throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Result r = new JUnitCore().run(AppSession.class);
		for (Failure f : r.getFailures())
			System.out.println("FAILED: " + f.getTrace());
		server.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
