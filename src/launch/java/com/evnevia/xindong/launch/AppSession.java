/*
 * Runs one Robolectric launch of UiMain and prints what the screen shows to standard output. run
 * builds and resumes the activity, then keeps draining the main looper and rescanning the first
 * pager page until enough text appears. collect gathers visible text for both the page and the tab
 * bar. Output ends with any showing alert dialogs and the path of a PNG of the whole window.
 */
package com.evnevia.xindong.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xingdong.exo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts UiMain under Robolectric (not a test: RunApp runs it), prints what the screen shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppSession {
	@Test
	public void run() throws Exception {
		UiMain main = Robolectric.buildActivity(UiMain.class).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(0);
		List<String> texts = new ArrayList<String>();
		// Each pass idles the main looper so queued main-thread work runs, then rebuilds texts
		// from scratch. The loop stops once at least five strings are visible or after 15000 ms,
		// sleeping 50 ms between passes. If time runs out it carries on with whatever was found.
		for (long end = System.currentTimeMillis() + 15000; texts.size() < 5 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			texts.clear();
			collect(page, texts);
		}
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.tv_title)).getText());
		List<String> tabs = new ArrayList<String>();
		// Tab labels are the visible texts under the parent of ll_main, so text in siblings of
		// ll_main is included too.
		collect((ViewGroup) main.findViewById(R.id.ll_main).getParent(), tabs);
		System.out.println("Tabs: " + tabs);
		System.out.println("Home page: " + texts);
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog)
				System.out.println("Dialog: " + shadowOf((AlertDialog) d).getMessage());
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/screenshot.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	/**
	 * Walks children depth-first and skips any child that is not VISIBLE, together with its whole
	 * subtree. A TextView with non-empty text adds its text; other ViewGroups are searched in
	 * turn, so the output follows child order.
	 */
	private static void collect(ViewGroup group, List<String> texts) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE)
				continue;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				texts.add(((TextView) v).getText().toString());
			else if (v instanceof ViewGroup)
				collect((ViewGroup) v, texts);
		}
	}
}
