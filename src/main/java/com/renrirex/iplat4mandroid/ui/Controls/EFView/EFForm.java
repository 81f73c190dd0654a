/*
 * Binds a form's tagged child views to a string map. updateFromRow merges values into the map and
 * writes them to views whose tag matches a key. updateData copies the views' current state back
 * into that same map, which getEValue returns. updateFromData keeps the EiInfo and passes it to
 * the nearest nested IUIView controls, while updateToData refreshes the map from the views and
 * then copies every entry into the given EiInfo. The fill and read walks go into nested EFForms
 * but stop at other IUIView containers, which handle their own fields.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Form whose fields are the child views tagged with a field name. updateFromRow fills them from a
 * row, updateData reads them back into the form's value (getEValue); updateFromData hands the
 * EiInfo on to the IUIView controls inside the form.
 */
public class EFForm extends LinearLayout implements IUIView, IDataContext {

	private EiInfo innerEiInfo;
	/**
	 * Keys are only added or overwritten, never removed, so values from an earlier row stay when a
	 * later row lacks them.
	 */
	private final Map<String, String> row = new HashMap<String, String>();

	public EFForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateFromRow(Map<String, String> values) {
		// Views whose tag is not a key of values keep what they already show.
		row.putAll(values);
		fill(this, values);
	}

	public void updateData() {
		read(this, row);
	}

	@Override
	public Object getEValue() {
		return row;
	}

	@Override
	public EiInfo getEiInfo() {
		return innerEiInfo;
	}

	@Override
	public void updateFromData(EiInfo data) {
		innerEiInfo = data;
		handOn(this, data);
	}

	@Override
	public void updateToData(EiInfo data) {
		// Reading the views first means the EiInfo gets what is on screen, not just the last row
		// passed to updateFromRow.
		updateData();
		for (Map.Entry<String, String> e : row.entrySet()) {
			data.set(e.getKey(), e.getValue());
		}
	}

	private static void handOn(ViewGroup group, EiInfo data) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// An IUIView child takes the data itself and is not searched further; only plain
			// ViewGroups are walked into.
			if (child instanceof IUIView) {
				((IUIView) child).updateFromData(data);
			} else if (child instanceof ViewGroup) {
				handOn((ViewGroup) child, data);
			}
		}
	}

	private static void fill(View view, Map<String, String> values) {
		Object tag = view.getTag();
		if (tag != null && values.containsKey(tag)) {
			// CheckBox is tested before TextView because a CheckBox is also a TextView. Only the
			// exact value "true" checks it, so "TRUE" or null leaves it unchecked.
			if (view instanceof CheckBox) {
				((CheckBox) view).setChecked("true".equals(values.get(tag)));
			} else if (view instanceof TextView) {
				((TextView) view).setText(values.get(tag));
			}
		}
		if (view instanceof ViewGroup && (view instanceof EFForm || !(view instanceof IUIView))) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				fill(group.getChildAt(i), values);
			}
		}
	}

	private static void read(View view, Map<String, String> values) {
		Object tag = view.getTag();
		// Only String tags become keys. A CheckBox stores "true" or "false", and any other
		// TextView stores its current text.
		if (tag instanceof String) {
			if (view instanceof CheckBox) {
				values.put((String) tag, String.valueOf(((CheckBox) view).isChecked()));
			} else if (view instanceof TextView) {
				values.put((String) tag, ((TextView) view).getText().toString());
			}
		}
		if (view instanceof ViewGroup && (view instanceof EFForm || !(view instanceof IUIView))) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				read(group.getChildAt(i), values);
			}
		}
	}
}
