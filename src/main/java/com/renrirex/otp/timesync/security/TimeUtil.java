/*
 * Formats the local clock as minute-precision strings and measures how many seconds the local
 * clock is ahead of a server timestamp.
 */
package com.renrirex.otp.timesync.security;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间生成
 * 
 * 
 */
public class TimeUtil {
	public static String getStartTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String stTime = simpleDateFormat.format(new Date()).toString();
		System.out.println("OTP生成时间：" + stTime);
		return stTime;
	}

	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = System.currentTimeMillis();
		c.setTimeInMillis(time);
		String currentTime = dateFormat.format(c.getTime());
		return currentTime;
	}

	/**
	 * srvTime must match the yyyy-MM-dd HH:mm:ss pattern. Otherwise the ParseException is printed
	 * and 0 is returned. If srvTime is 90 seconds behind local time the result is 90, and it is
	 * negative when the server is ahead.
	 */
	public static long getTimeDiff(String srvTime) {
		long diff = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Formatting and then re-parsing the current time drops milliseconds, so both sides are
		// whole seconds.
		String enTime = simpleDateFormat.format(new Date()).toString();
		System.out.println("\u5f53\u524d\u65f6\u95f4\uff041\ufffd7" + enTime);
		System.out.println("\u5f041\ufffd7\u59cb\u65f6\u95f4\uff1a" + srvTime);
		try {
			Date st = simpleDateFormat.parse(enTime);
			Date en = simpleDateFormat.parse(srvTime);
			diff = (st.getTime() - en.getTime()) / 1000;
			System.out.println("时间差：" + diff + "\u79c41\ufffd7");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}

}
