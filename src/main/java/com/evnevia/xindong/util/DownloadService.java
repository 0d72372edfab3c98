/*
 * Downloads one file per start request, whose "flag" extra must be "start", into the app's files
 * directory on a background thread, naming it after the URL's last path segment. The static
 * instance and getFlag let other code see whether a download is running, and a start that arrives
 * while flag is 1 is ignored.
 */
package com.evnevia.xindong.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadService extends Service {
	private static DownloadService instance;
	private volatile int flag;

	public static DownloadService getInstance() {
		return instance;
	}

	public int getFlag() {
		return flag;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && flag == 0 && "start".equals(intent.getStringExtra("flag"))) {
			final String url = intent.getStringExtra("url");
			flag = 1;
			new Thread() {
				@Override
				public void run() {
					try (InputStream in = new URL(url).openStream();
							OutputStream out = new FileOutputStream(new File(getFilesDir(), Uri.parse(url).getLastPathSegment()))) {
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0;)
							out.write(b, 0, n);
					} catch (Exception e) {
					}
					// Reset after success or after any exception, so the next start request can
					// run.
					flag = 0;
				}
			}.start();
		}
		return START_NOT_STICKY;
	}
}
