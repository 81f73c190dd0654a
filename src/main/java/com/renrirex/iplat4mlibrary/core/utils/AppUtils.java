/*
 * Queries the package manager about another app: whether a package is installed and which activity
 * it declares as its launcher.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 应用包查询：是否已安装、启动页。
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name counts as not installed without asking the package manager.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package surfaces as NameNotFoundException, which is mapped to false.
            return false;
        }
    }

    /**
     * @return 该包启动页的类名，没有时为 null
     */
    public static String getLauncherActivity(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        // When several launcher activities match, the first one returned is used.
        return infos.get(0).activityInfo.name;
    }
}
