/*
 * Reads and writes long values by key in the app's private preferences file named
 * AndroidOTPClient, which each instance opens from the context it is given.
 */
package com.renrirex.otp.timesync.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用SharedPreferences存取long值
 * 
 */
public class SharePreUtil {

	private static final String PREFS_NAME = "AndroidOTPClient";

	private SharedPreferences mSettings;;
	
	public SharePreUtil(Context context){
		mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Preference提取
	 * 
	 */
	public long loadPrefs(String key, long defaultHostPort) {
		return mSettings.getLong(key, defaultHostPort);
	}

	/**
	 * 保存Preference
	 * 
	 */
	public void savePrefs(String key, long saveHostAndPort) {
		SharedPreferences.Editor ed = mSettings.edit();
		ed.putLong(key, saveHostAndPort);
		// commit writes synchronously before returning, so a later loadPrefs call sees the new
		// value.
		ed.commit();
	}
}
