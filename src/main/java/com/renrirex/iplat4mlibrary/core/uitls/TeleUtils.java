/*
 * Static helpers that read telephony values through TelephonyManager from a given Activity or
 * Context. It also provides a device id with a fallback, which StartUpHelper stores as
 * Constants.DEVICE_ID, and a check for three system build properties.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import com.renrirex.iplat4mlibrary.core.utils.BuildProperties;

public class TeleUtils {

	/**
	 * 获取手机号码
	 * @param activity
	 * @return
	 */
	public static String getTeleNumber(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		return tel;
	}

	/**
	 * 获取SIM卡序列号
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSimSerialNumber(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	/**
	 * 获取用户识别码(IMSI)
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSubscriberId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * 获取设备唯一识别码
	 * 
	 * @param activity
	 * @return
	 */
	public static String getDeviceId(Activity activity) {
		TelephonyManager tManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		return uid;
	}
	/**
	 * 获取设备唯一识别码
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		return uid;
	}

	/** 
	 * 获取不到设备识别码时，以ANDROID_ID生成的UUID替代 */  
	public static String getDeviceIdOrUUID(Context context){
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	 String deviceId =tManager.getDeviceId(); 

		if (deviceId == null || "".equalsIgnoreCase(deviceId)) {
			final String id = Settings.Secure.getString( context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			try {
				deviceId = UUID.nameUUIDFromBytes(id.getBytes("utf8"))
						.toString();
				Log.v(TAG, "UUID: " + deviceId);
			} catch (UnsupportedEncodingException e) {
				deviceId = String.valueOf(System.currentTimeMillis());
			}
		}
		return deviceId;
	}

	/**
	 * 判断是否为MIUI类型
	 * @return
	 */
	public static boolean isMIUI() {
		try {
			final BuildProperties prop = BuildProperties.newInstance();
			return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		} catch (final IOException e) {
			return false;
		}
	}

	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	private static final String TAG = TeleUtils.class.getSimpleName();
}
