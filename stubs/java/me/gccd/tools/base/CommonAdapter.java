// Stand-in for the maker's tools library (not served): list adapter over one item layout.
package me.gccd.tools.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> items;
	private int layoutId;

	public CommonAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convert(convertView, getItem(position), position);
		return convertView;
	}

	public abstract void convert(View convertView, T item, int position);

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
