// Stand-in for the StaggeredGridView library: a two-column grid.
package com.origamilabs.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class StaggeredGridView extends GridView {
	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public StaggeredGridView(Context c, AttributeSet a) {
		super(c, a);
		// Here it is an ordinary two-column GridView with aligned rows, unlike the library's grid,
		// which stacks items of varying height in staggered columns.
		setNumColumns(2);
	}

	public void setOnItemClickListener(final OnItemClickListener l) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> p, View v, int i, long id) {
				l.onItemClick(StaggeredGridView.this, v, i, id);
			}
		});
	}
}
