// Stand-in for the maker's tools library (not served): banner gallery.
package me.gccd.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class WeGallery extends Gallery {
	public WeGallery(Context c, AttributeSet a) {
		super(c, a);
	}
}
