// Stand-in for the maker's tools library (not served): cached view lookup in list items.
package me.gccd.tools.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class ViewHolder {
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> h = (SparseArray<View>) convertView.getTag();
		if (h == null)
			convertView.setTag(h = new SparseArray<View>());
		View v = h.get(id);
		if (v == null)
			h.put(id, v = convertView.findViewById(id));
		return (T) v;
	}

	public static void setText(View convertView, int id, String s) {
		((TextView) get(convertView, id)).setText(s);
	}

	public static void setAvatar(View convertView, int id, String url) {
		ImageLoadHelper.displayRoundAvatar(url, get(convertView, id));
	}
}
