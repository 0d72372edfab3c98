// Stand-in for the maker's tools library (not served): pull-to-refresh list (plain list).
package me.gccd.tools.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
	public PullToRefreshListView(Context c, AttributeSet a) {
		super(c, a);
	}
}
