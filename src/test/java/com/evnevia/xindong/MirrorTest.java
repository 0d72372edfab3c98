/*
 * Drives the mirror tab of UiMain through its picture list: paging with the load-more row, opening
 * one item, then the JSON error, empty and network-failure paths. Each test starts from startMain
 * and switches to page 1 by clicking ll_mirror. Checks go through waitFor because the list fills
 * only after a request returns. texts(page) puts a bar after each text, so every check matches
 * whole titles.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xingdong.exo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MirrorTest extends AppCase {
	@Test
	public void picturesLoadMoreAndOpenOne() {
		UiMain main = startMain();
		main.findViewById(R.id.ll_mirror).performClick();
		View page = page(main, 1);
		waitFor(() -> texts(page).contains("星光镜头12|"));
		// The bar makes the match exact, so 星光镜头2| cannot hit inside 星光镜头12|; this proves 星光镜头2 is
		// held back for a later batch.
		assertFalse(texts(page).contains("星光镜头2|"));
		click(page, "加载更多");
		// After one load-more, 星光镜头1 must have arrived and the load-more row must still be the
		// last entry.
		waitFor(() -> texts(page).contains("星光镜头1|") && texts(page).endsWith("加载更多|"));
		click(page, "加载更多");
		// A second load-more finds nothing left and must answer with the has_no_more toast instead
		// of adding rows.
		waitFor(() -> main.getString(R.string.has_no_more).equals(toast()));
		click(page, "星光镜头12");
		Intent detail = nextStarted();
		// The detail intent carries the tapped item's content id and type as string extras, not
		// ints.
		assertEquals("24", detail.getStringExtra("aid"));
		assertEquals("2", detail.getStringExtra("type"));
	}

	@Test
	public void picturesRefreshShowErrorsAndEmpty() throws Exception {
		// With the canned reply not being JSON, loading the page must end in the jsonerr toast.
		answer("not json");
		UiMain main = startMain();
		main.findViewById(R.id.ll_mirror).performClick();
		// Both toasts must have been shown before the latest is read, so the check sees the last
		// one and not an earlier message.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(main.getString(R.string.jsonerr), toast());
		// Calls go to the test server's port again, so load-more can recover and fill the list.
		proxy(server.port());
		click(page(main, 1), "加载更多");
		waitFor(() -> texts(page(main, 1)).contains("星光镜头1|"));
		answer("{\"content\":[]}");
		View list = main.findViewById(R.id.xlv_mirror);
		// A down at y 10, a 290-pixel drag to y 300 and an up make a pull gesture on the list;
		// with the canned empty content array the refresh must show the 暂无内容 placeholder.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		waitFor(() -> texts(page(main, 1)).contains("暂无内容"));
		// Once calls go through proxy 1, load-more must fail with the networkerr toast rather than
		// a JSON or empty result.
		proxy(1);
		click(page(main, 1), "加载更多");
		waitFor(() -> main.getString(R.string.networkerr).equals(toast()));
	}
}
