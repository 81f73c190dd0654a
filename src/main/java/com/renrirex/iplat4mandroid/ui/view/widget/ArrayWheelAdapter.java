/*
 * Exposes an array to a wheel as an item count, the text of each item and the length of the
 * longest text.
 */
package com.renrirex.iplat4mandroid.ui.view.widget;

import com.renrirex.baowu_otp.util.wheel.WheelAdapter;

/**
 * Wheel adapter over a fixed array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// For example, {"a", "abc"} gives 3, and an empty array gives 0.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
