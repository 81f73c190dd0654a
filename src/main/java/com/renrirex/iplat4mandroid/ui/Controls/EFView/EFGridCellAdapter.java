/*
 * Copies the rows of one named block of an EiInfo into a list once, at construction, and can sort
 * them by one field. It serves them to a list view, binding each row into an inflated cell layout
 * by walking the cell's whole view tree. A click records the row's position as the selection, and
 * deleteRow shifts or clears that index while addRow appends without touching it.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Rows of one EiInfo block, each shown in the cell layout; a view of the cell whose tag names a
 * column shows that column (a CheckBox is checked for "true"). Rows are sorted on sortFieldName
 * when one is given ("desc" reverses). A click selects the row.
 */
public class EFGridCellAdapter extends BaseAdapter {

	private final Context context;
	private final int cellId;
	private final List<Map> rows = new ArrayList<Map>();
	/**
	 * -1 means no row is selected.
	 */
	private int selectedIndex = -1;

	public EFGridCellAdapter(Context context, EiInfo data, String blockName, int cellId,
			int groupId, int groupTailId, String groupFieldName, String groupSort,
			final String sortFieldName, String sort) {
		this.context = context;
		this.cellId = cellId;
		// A null EiInfo or a null block leaves the list empty instead of failing.
		EiBlock block = data == null ? null : data.getBlock(blockName);
		if (block != null) {
			for (int i = 0; i < block.getRowCount(); i++) {
				rows.add(block.getRow(i));
			}
		}
		if (sortFieldName != null && sortFieldName.length() > 0) {
			Comparator<Map> byField = new Comparator<Map>() {
				@Override
				public int compare(Map a, Map b) {
					// Values are compared as strings, so "10" sorts before "9", and a missing
					// field compares as the text "null".
					return String.valueOf(a.get(sortFieldName)).compareTo(String.valueOf(b.get(sortFieldName)));
				}
			};
			// Any sort value other than "desc" in any letter case, null included, gives ascending
			// order.
			Collections.sort(rows, "desc".equalsIgnoreCase(sort) ? Collections.reverseOrder(byField) : byField);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void deleteRow(int idx) {
		rows.remove(idx);
		// Example: with rows 0 to 4 and row 3 selected, deleting row 1 moves the selection to 2,
		// deleting row 3 clears it, and deleting row 4 leaves it at 3.
		if (idx == selectedIndex || selectedIndex >= rows.size()) {
			selectedIndex = -1;
		} else if (idx < selectedIndex) {
			selectedIndex--;
		}
		notifyDataSetChanged();
	}

	public void addRow(Map row) {
		rows.add(row);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is bound again, but bind only sets views whose tag is in the row, so a
		// view whose field is missing here keeps the previous row's text.
		View cell = convertView != null ? convertView : View.inflate(context, cellId, null);
		Map row = rows.get(position);
		bind(cell, row);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set again on every getView, so a recycled cell records the
				// position it shows now.
				selectedIndex = position;
			}
		});
		return cell;
	}

	private static void bind(View view, Map row) {
		Object tag = view.getTag();
		if (tag != null && row.containsKey(tag)) {
			String value = String.valueOf(row.get(tag));
			if (view instanceof CheckBox) {
				((CheckBox) view).setChecked("true".equals(value));
			} else if (view instanceof TextView) {
				((TextView) view).setText(value);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bind(group.getChildAt(i), row);
			}
		}
	}
}
