package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import java.util.ArrayList;
import java.util.List;

/**
 * Told by an EFMultiComboBox which items are checked after each choice; keeps the last ones.
 */
public class MultiComboBoxListener {

	private final List<String> selected = new ArrayList<String>();

	public MultiComboBoxListener() {
	}

	public void onItemsSelected(List<String> items) {
		selected.clear();
		selected.addAll(items);
	}

	public List<String> getSelected() {
		return selected;
	}
}
