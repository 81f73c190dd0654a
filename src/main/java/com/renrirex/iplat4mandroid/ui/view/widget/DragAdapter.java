package com.renrirex.iplat4mandroid.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of the drag-sort grid: rows hold "item_image" (Drawable) and "item_text"; a drop moves
 * the row and the app it stands for in the same way, so both lists keep one order.
 */
public class DragAdapter extends BaseAdapter {

	private final Context context;
	private final List<HashMap<String, Object>> items;
	private final List<Map> apps;

	public DragAdapter(Context context, List<HashMap<String, Object>> items, List<Map> apps) {
		this.context = context;
		this.items = items;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Moves the item at from to position to, in the rows and in the app list. */
	public void exchange(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			return;
		}
		items.add(to, items.remove(from));
		if (from < apps.size() && to < apps.size()) {
			apps.add(to, apps.remove(from));
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.drag_grid_item, null);
		}
		Map<String, Object> item = items.get(position);
		((ImageView) convertView.findViewById(R.id.item_image))
				.setImageDrawable((Drawable) item.get("item_image"));
		((TextView) convertView.findViewById(R.id.item_text))
				.setText((String) item.get("item_text"));
		return convertView;
	}
}
