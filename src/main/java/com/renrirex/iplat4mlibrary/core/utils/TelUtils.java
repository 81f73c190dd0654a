/*
 * Reads phone and device identifiers through TelephonyManager, turning a thrown exception into an
 * empty string. getDeviceIdOrUUID delegates to getDeviceUniqueId. That method first reads an id
 * cached in a text file on mounted external storage. If there is none, it falls back to the
 * telephony device id and then to a UUID derived from ANDROID_ID, and it writes the result back to
 * that file so later calls return it. getDeviceIdOrUUIDMore skips the file, asks for
 * READ_PHONE_STATE at runtime and returns empty until the permission is granted. isMIUI checks
 * three build properties read through BuildProperties.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class TelUtils {

    /**
     * Used only as the log tag for the UUID line in getDeviceIdOrUUIDMore.
     */
    private final static String TAG = TelUtils.class.getSimpleName();

    /**
     * Build property keys; isMIUI reports true when any one of them has a value.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    /**
     * 获取手机号码
     * @param activity
     * @return
     */
    public static String getTeleNumber(Activity activity) {
        // Any exception from the lookup, such as a missing permission, is printed and becomes an
        // empty string, while a null returned by getLine1Number is passed through unchanged.
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String tel = tm.getLine1Number();
            return tel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the serial number of the SIM, if applicable. Return null if it is unavailable.
     *
     * <p>Requires Permission:
     *   {@link android.Manifest.permission#READ_PHONE_STATE READ_PHONE_STATE}
     */
    public static String getSimSerialNumber(Activity activity) {
        // As in getTeleNumber, a null from TelephonyManager passes through and only a thrown
        // exception yields an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String iccId = tm.getSimSerialNumber();
            return iccId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the unique subscriber ID, for example, the IMSI for a GSM
     * phone. Return null if it is unavailable.
     *
     * <p>Requires Permission:
     *   {@link android.Manifest.permission#READ_PHONE_STATE READ_PHONE_STATE}
     */
    public static String getSubscriberId(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the unique device ID, for example, the IMEI for GSM and the MEID
     * or ESN for CDMA phones. Return null if device ID is not available.
     * <p/>
     * <p>Requires Permission:
     * {@link android.Manifest.permission#READ_PHONE_STATE READ_PHONE_STATE}
     */
    public static String getDeviceId(Activity activity) {

        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the unique device ID, for example, the IMEI for GSM and the MEID
     * or ESN for CDMA phones. Return null if device ID is not available.
     * <p/>
     * <p>Requires Permission:
     * {@link android.Manifest.permission#READ_PHONE_STATE READ_PHONE_STATE}
     */
    public static String getDeviceId(Context context) {

        // Same lookup as the Activity overload, for callers that only hold a Context.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统识别码，如果取不出来就取的UUID
     *
     * @param context
     * @return
     */
    public static String getDeviceIdOrUUID(Context context) {
        // The whole fallback chain, including the cached file, lives in getDeviceUniqueId.
        String deviceId;
        deviceId = getDeviceUniqueId(context);
        return deviceId;
    }

    public static String getDeviceIdOrUUIDMore(Activity activity) {
        //RequestExternalReadPermission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later without READ_PHONE_STATE, the request is sent with request code
            // 1 and the method returns empty at once, so the caller has to call again after the
            // grant result arrives.
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
                return "";
            }
        }
        String deviceId;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException becomes an empty id so that the ANDROID_ID fallback below runs.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
            deviceId = "";
        }
        // A null or empty device id is replaced by a name-based (version 3) UUID of ANDROID_ID's
        // UTF-8 bytes, so the same ANDROID_ID always maps to the same UUID; if the encoding were
        // refused, the current time in milliseconds is used instead.
        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            String str = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String uuid;
            try {
                uuid = UUID.nameUUIDFromBytes(str.getBytes("utf8")).toString();
                Log.v(TAG, "UUID: " + uuid);
            } catch (UnsupportedEncodingException e) {
                uuid = String.valueOf(System.currentTimeMillis());
            }
            deviceId = uuid;
        }
        return deviceId;
    }

    /**
     * 判断是否 MIUI
     *
     * @return
     */
    public static boolean isMIUI() {
        // Stays false, so an IOException from BuildProperties is reported as no match.
        boolean result = false;
        BuildProperties prop;
        try {
            prop = BuildProperties.newInstance();
            // flag1 is true when at least one of the three keys returns a non-null value.
            boolean flag1 = (prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                    && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null && prop
                    .getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) ? false : true;
            return flag1;
        } catch (IOException e) {
            // Do nothing
        }

        return result;
    }

    /**
     * 获取设备的唯一标识，由设备的IMEI，MEID/ESN和AndroidId
     *
     * @param context
     * @return
     */
    public static String getDeviceUniqueId(Context context) {
        // The outer catch only sees an IOException from saveAndroidId, because the one from
        // getAndroidId is caught inside.
        String uniqueId = "";
        try {
            String tmDevice;
            String androidId;
            //读取sdcard上已保存的唯一标识
            try {
                // A non-empty saved id is returned before any other source is tried, which keeps
                // the id stable across calls even if telephony access changes.
                androidId = getAndroidId();
            } catch (IOException e) {
                e.printStackTrace();
                androidId = "";
            }
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            //不存在，则获取IMEI，MEID/ESN
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                tmDevice = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
                tmDevice = "";
            }
            // A null or empty device id, including the empty string set after a SecurityException,
            // falls through to getUUID.
            uniqueId = tmDevice;
            //如果IMEI，MEID/ESN为空，则使用UUID作为设备唯一标识
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = getUUID(context);
            }
            //把uniqueId存储在sdcard上
            saveAndroidId(uniqueId);
            return uniqueId;

        } catch (IOException e) {
            // An IOException while saving leaves uniqueId at the computed id.
            e.printStackTrace();

        }
        return uniqueId;
    }


    /**
     * 由androidId生成UUID码，androidId为空时使用随机UUID
     *
     * @param context
     * @return
     */
    private static String getUUID(Context context) {
        String androidId;
        // When ANDROID_ID is present it gives a repeatable UUID; when it is empty, a random UUID
        // string is hashed instead, so the result differs on each call unless it has been saved to
        // the file.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uuid;
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        try {
            byte[] bs = androidId.getBytes("utf-8");
            //用来生成的UUID
            uuid = UUID.nameUUIDFromBytes(bs).toString();
        } catch (UnsupportedEncodingException e) {
            uuid = String.valueOf(System.currentTimeMillis());
        }
        return uuid;
    }

    /**
     * 把uniqueId存储在sdcard上
     *
     * @param androidId
     */
    private static void saveAndroidId(String androidId) throws IOException {

        // Without mounted external storage nothing is written, so getDeviceUniqueId recomputes the
        // id on later calls.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = "com.renrirex.iplat4m";
        File folder = new File(sdCard, dir);
        // The result of mkdir is not checked; if the folder is missing, createNewFile throws an
        // IOException that propagates to getDeviceUniqueId.
        if (!folder.exists()) {
            folder.mkdir();
        }

        File txt = new File(folder, "renrirex.txt");
        if (!txt.exists()) {
            txt.createNewFile();//创建文件
        }
        FileWriter fileWriter = null;
        try {
            // FileWriter truncates, so the file holds only the latest id; errors while writing are
            // printed and swallowed, and only the setup steps above can throw.
            fileWriter = new FileWriter(txt);
            fileWriter.write(androidId);
            fileWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取SD卡上的uniqueId
     */
    private static String getAndroidId() throws IOException {

        // Unmounted storage reads as empty, which sends getDeviceUniqueId on to the telephony and
        // UUID fallbacks.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return "";
        }
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = "com.renrirex.iplat4m";
        File folder = new File(sdCard, dir);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // On first use the file is created empty, so a fresh install yields an empty string here
        // rather than an exception.
        File txt = new File(folder, "renrirex.txt");
        if (!txt.exists()) {
            txt.createNewFile();//创建文件
        }
        //读取文本文件
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        String line;
        try {

            reader = new BufferedReader(new FileReader(txt));

            // Lines are joined with no separator, so an id saved as one line comes back exactly;
            // on a read error whatever was read so far is returned.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }
}
