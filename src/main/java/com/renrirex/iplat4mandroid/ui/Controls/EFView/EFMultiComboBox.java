/*
 * Replaces the spinner's single-choice popup with a multi-choice dialog. On the first click the
 * adapter's items are copied as strings into entries, and later clicks reuse them. checked keeps
 * the tick state between dialogs. OK rebuilds the selected list, swaps in a one-item adapter
 * showing the joined text, and passes the list to the listener if one is set.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that lets several of its items (android:entries) be checked at once: a click opens a
 * multi-choice list, and OK shows the checked items joined by "," and tells the listener.
 */
public class EFMultiComboBox extends Spinner {

	private MultiComboBoxListener listener;
	private boolean[] checked;
	private CharSequence[] entries;
	private final List<String> selected = new ArrayList<String>();

	public EFMultiComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(MultiComboBoxListener listener) {
		this.listener = listener;
	}

	private CharSequence[] items() {
		SpinnerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		CharSequence[] items = new CharSequence[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.valueOf(adapter.getItem(i));
		}
		return items;
	}

	@Override
	public boolean performClick() {
		if (entries == null) {
			// The copy must be kept because choose replaces the adapter with one holding only the
			// joined text, which would otherwise become the only item.
			entries = items();
		}
		final CharSequence[] items = entries;
		// The array is kept while its length matches, so ticks carry over to the next dialog; it
		// is recreated only when the item count changes.
		if (checked == null || checked.length != items.length) {
			checked = new boolean[items.length];
		}
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Ticks are stored at once, so closing the dialog without OK still keeps
						// them for the next opening, while selected and the shown text stay as
						// they were.
						checked[which] = isChecked;
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choose(items);
					}
				}).show();
		// Returning true without calling super keeps the default spinner popup from opening.
		return true;
	}

	private void choose(CharSequence[] items) {
		selected.clear();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (checked[i]) {
				selected.add(items[i].toString());
				// Example: items A, B and C with A and C checked give the text "A,C"; with none
				// checked the text is empty.
				text.append(text.length() == 0 ? "" : ",").append(items[i]);
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				new String[] { text.toString() }));
		if (listener != null) {
			listener.onItemsSelected(selected);
		}
	}
}
