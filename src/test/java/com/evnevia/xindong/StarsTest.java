/*
 * Follows a logged-in member from the star icon on UiMain into the star list, then into one star's
 * detail page and back. It checks the follow icon, the follow recorded by the server and the
 * result handed back to the list. The second test opens the same detail page from a UiDongTime row
 * and backs out without following. Each activity is built by hand from the intent nextStarted
 * returns, because under Robolectric startActivity only records the intent.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xindong.ui.dongtime.UiDongTime;
import com.evnevia.xindong.ui.stars.UiStarDeatil;
import com.evnevia.xindong.ui.stars.UiStars;
import com.evnevia.xingdong.exo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StarsTest extends AppCase {
	@Test
	public void starsListFollowOnDetailAndResult() {
		login("1", "小星");
		UiMain main = startMain();
		main.findViewById(R.id.iv_stars).performClick();
		Intent open = nextStarted();
		UiStars stars = Robolectric.buildActivity(UiStars.class, open).setup().get();
		// The list view is checked for null first, so texts is never handed a missing view while
		// the page is still loading.
		waitFor(() -> stars.findViewById(R.id.lv_stars) != null && texts(stars.findViewById(R.id.lv_stars)).contains("嘉禾|"));
		ListView list = stars.findViewById(R.id.lv_stars);
		ImageView first = list.getChildAt(0).findViewById(R.id.iv_follow);
		// Before following, the first row's icon must come from the not-followed drawable.
		assertEquals(R.drawable.xd_stars_addstarsno, shadowOf(first.getDrawable()).getCreatedFromResId());
		click(list, "嘉禾");
		Intent detail = nextStarted();
		// The detail intent carries the tapped row's position, which comes back in the result at
		// the end.
		assertEquals(0, detail.getIntExtra("pos", -1));
		UiStarDeatil star = Robolectric.buildActivity(UiStarDeatil.class, detail).setup().get();
		ImageView follow = star.findViewById(R.id.iv_follow);
		waitFor(() -> follow.getDrawable() != null);
		follow.performClick();
		waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.xd_stars_addstarsok);
		// The tap must reach the server: member 1 now follows star 10038, the star in the tapped
		// first row.
		assertTrue(server.follows("1", "10038"));
		star.onBack(null);
		// onBack hands back state 1 after a follow, together with the same position 0 it was
		// opened with.
		assertEquals("1", shadowOf(star).getResultIntent().getStringExtra("state"));
		assertEquals(0, shadowOf(star).getResultIntent().getIntExtra("pos", -1));
	}

	@Test
	public void dongtimeRowsOpenStarDetail() {
		UiDongTime dongtime = Robolectric.buildActivity(UiDongTime.class).setup().get();
		ListView rows = dongtime.findViewById(R.id.plv_content);
		// The dongtime list must hold 12 rows as soon as setup ends, with no waiting.
		assertEquals(12, rows.getAdapter().getCount());
		rows.getChildAt(0).findViewById(R.id.ll_1).performClick();
		Intent detail = nextStarted();
		assertEquals(UiStarDeatil.class.getName(), detail.getComponent().getClassName());
		UiStarDeatil star = Robolectric.buildActivity(UiStarDeatil.class, detail).setup().get();
		star.onBack(null);
		// Leaving without touching the follow icon reports state 0.
		assertEquals("0", shadowOf(star).getResultIntent().getStringExtra("state"));
		dongtime.doBack(null);
		assertTrue(dongtime.isFinishing());
	}
}
