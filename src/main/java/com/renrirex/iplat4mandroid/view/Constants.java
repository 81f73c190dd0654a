package com.renrirex.iplat4mandroid.view;

/**
 * Application constants class. This is a utility class containing constants
 * used within the application.
 */
public class Constants {
	public static final String KEY_ARGS = "args";
	/**
	 * Distinct codes for work app store edit and show. Keep them different.
	 */
	public static final int WORK_APP_STORE_EDIT = 1;
	public static final int WORK_APP_STORE_SHOW = 2;

}
