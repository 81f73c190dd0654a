/*
 * Wraps TelephonyManager lookups for an Activity or Context. Each method fetches the telephony
 * service afresh and returns its value as is, which may be null. getDeviceIdOrUUID adds a
 * fallback: when the device id is null or empty, it derives a name-based UUID from the UTF-8 bytes
 * of ANDROID_ID, so the same ANDROID_ID always gives the same id. If UTF-8 encoding fails, it uses
 * the current time in milliseconds instead. StartUpHelper stores the result in
 * Constants.DEVICE_ID.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 此工具类提供了获取电话号码、电话号码的序列号、手机的序列号、当前系统的服务商信息等方法。
 * 所有的方法必须使用activity作为方法的参数进行调用，使用getSystemService方法取到TelephonyManager。
 * 并使用TelephonyManager的一些子方法来获取用户的电话信息。
 * 下面给出方法清单：
 * 1.getTeleNumber()   获取电话号码
 * 2.getSimSerialNumber()  获取电话号码的序列号
 * 3.getSubscriberId()  获取手机的唯一识别号，例如：IMSI
 * 4.getDeviceId()  获取手机的IMEI号
 * 5.getDeviceIdOrUUID()  获取手机的IMEI号或者UUID ，用于网络请求中使用
 */

public class TeleUtils {
	private static final String TAG = TeleUtils.class.getSimpleName();
	/**
	 * 获取电话号码
	 * @param activity Context
	 * @return String
	 */
	public static String getTeleNumber(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The platform value is returned without a check, so callers must handle null or empty
		// numbers.
		String tel = tm.getLine1Number();
		return tel;
	}
	
	/**
	 * 获取电话号码的序列号 
	 * @param activity Context
	 * @return String
	 */
	public static String getSimSerialNumber(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}
	
	/**
	 * 获取手机的唯一识别号，例如：IMSI
	 * @param activity Context
	 * @return String
	 */
	public static String getSubscriberId(Activity activity){ 
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	/**
	 * 获取手机的IMEI号
	 * @param activity Context
	 * @return String
	 */
	public static String getDeviceId(Activity activity) {
		TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		return uid;
	}
	
	/**
	 * 获取手机的IMEI号
	 * @param context Context
	 * @return String
	 */
	public static String getDeviceId(Context context) {
		// Context overload with the same body; an Activity argument resolves to the Activity
		// overload above.
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		return uid;
	}
	
	/**
     * 获取手机的IMEI号或者UUID
     * 用于网络请求中使用
     * @param context
     * @return 手机IMEI号 or UUID
     */
    public static String getDeviceIdOrUUID(Context context) {
        String deviceId = null;
        // 获取手机IMEI号
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tManager.getDeviceId();
        // 如果获取失败，则使用UUID
        if (deviceId == null || "".equalsIgnoreCase(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = null;
            try {
                // nameUUIDFromBytes yields a version 3 UUID rendered as 36 characters with
                // hyphens, stable across calls for one ANDROID_ID.
                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                deviceId = deviceUuid.toString();
                Log.v(TAG, "UUID: " + deviceId); 
            } catch (UnsupportedEncodingException e) {
                // Milliseconds since the epoch, e.g. a 13-digit number, which differs from call to
                // call.
                deviceId = String.valueOf(System.currentTimeMillis());
            }
        }
        return deviceId;
    }
}
