package com.renrirex.baowu_otp.util.wheel;

/**
 * Adapter interface for wheel view
 */
public interface WheelAdapter {
	/**
	 * The fragment fills each wheel with the digits 0 to 9 through this interface.
	 */
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
