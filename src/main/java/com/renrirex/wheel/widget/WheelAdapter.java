package com.renrirex.wheel.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * @return the maximum length of items in list
	 */
	int getMaximumLength();
	
	/**
	 * @return the number of items in list
	 */
	int getItemsCount();
	
	/**
	 * @param index the item index
	 * @return the wheel item text
	 */
	String getItem(int index);
}
