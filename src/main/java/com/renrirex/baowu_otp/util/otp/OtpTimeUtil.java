package com.renrirex.baowu_otp.util.otp;

import android.content.Context;

import com.renrirex.otp.timesync.security.SharePreUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 令牌时间：本机时间加上时间校准保存的时间差（SharedPreferences AndroidOTPClient / diffTime，毫秒，
 * 由 SyncBaoSteelStoreNTP 写入，未校准时为 0）。
 */
public class OtpTimeUtil {

    private static long getCorrectedTime(Context context) {
        return System.currentTimeMillis() + new SharePreUtil(context).loadPrefs("diffTime", 0);
    }

    /**
     * The corrected current minute, "yyyy-MM-dd HH:mm" in the device's time zone.
     */
    public static String getCurrentTime(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date(getCorrectedTime(context)));
    }

    /**
     * The second (0..59) of the corrected current time.
     */
    public static int getCurrentSecond(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCorrectedTime(context));
        return c.get(Calendar.SECOND);
    }
}
