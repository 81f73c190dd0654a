/*
 * Shows long toasts and checks whether the app's own process is in the foreground by scanning the
 * running processes that ActivityManager reports.
 */
package com.example.lockdemo.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class Util {
	public static void toast(Context context, String infoString) {
		Toast.makeText(context, infoString, Toast.LENGTH_LONG).show();

	}

	public static boolean isForeground(Context context) {
		Context ctx = context.getApplicationContext();

		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = ctx.getPackageName();
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;
		// A match needs both a process name equal to the package name and foreground importance,
		// so the app's other processes never count.
		for (RunningAppProcessInfo ti : appProcesses)
			if (ti.processName.equals(packageName)
					&& ti.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		return false;
	}
}
