/*
 * Checks the home tab. The content list loads ten entries from the server, and a tapped entry
 * opens UiDetail with its aid and type. The mode toggle swaps the list for a picture pager and
 * stores the choice, and the detail screen shows a title and an author.
 */
package com.evnevia.xindong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.ui.UiDetail;
import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xingdong.exo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppCase {
	@Test
	public void homeListsContentsAndOpensOne() {
		UiMain main = startMain();
		ListView list = main.findViewById(R.id.lv_main);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The first entry's text begins with 今日推荐12, and the item at position 1 maps to aid 11,
		// type 1.
		assertTrue(texts(list).startsWith("今日推荐12|"));
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(UiDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("aid"));
		assertEquals("1", detail.getStringExtra("type"));
	}

	@Test
	public void listModeSwitchShowsPictures() {
		UiMain main = startMain();
		ListView list = main.findViewById(R.id.lv_main);
		waitFor(() -> list.getAdapter().getCount() == 10);
		main.findViewById(R.id.tb_model).performClick();
		waitFor(() -> list.getVisibility() == View.GONE);
		// The toggle saves list mode as false under this key in the xindong preferences.
		assertFalse(MyApp.getInstance().getSharedPreferences("xindong", Context.MODE_PRIVATE).getBoolean("listmodelistmodelistmode", true));
		View pager = main.findViewById(R.id.vp_main);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Pictures load after the switch, so the test waits for an item image; tapping it opens
		// aid 12.
		waitFor(() -> pager.findViewById(R.id.item_image) != null);
		pager.findViewById(R.id.item_image).performClick();
		assertEquals("12", nextStarted().getStringExtra("aid"));
		main.findViewById(R.id.tb_model).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailShowsTheContent() {
		Intent open = new Intent(MyApp.getInstance(), UiDetail.class).putExtra("aid", "13").putExtra("type", "2");
		UiDetail detail = Robolectric.buildActivity(UiDetail.class, open).setup().get();
		TextView title = detail.findViewById(R.id.tv_a_title);
		// For aid 13 and type 2 the title arrives from the server, and the author name is checked
		// once the title shows.
		waitFor(() -> "星光镜头1".contentEquals(title.getText()));
		assertEquals("小星", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
	}
}
