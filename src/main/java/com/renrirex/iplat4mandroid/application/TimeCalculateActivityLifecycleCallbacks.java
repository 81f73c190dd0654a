/*
 * Tracks when the app goes to the background and back by counting activities between
 * onActivityStarted and onActivityStopped. It also times a span in milliseconds, from an activity
 * creation to a stop seen with another package on top. Creation and start both resync the user
 * sessions through BaoWuUserSession. Creation registers the activity with IPlat4MApp and
 * destruction removes it. When the count rises from zero while IPlat4MApp.isMBSLogged is set, the
 * static isLaunchBack2Front flag turns true, and an account check runs if AppContext.isRelease()
 * is true; the flag turns false when the count falls back to zero.
 */
package com.renrirex.iplat4mandroid.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renrirex.iplat4mandroid.login.BaoWuUserSession;

import java.util.List;

public class TimeCalculateActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final String TAG = getClass().getSimpleName();
    /**
     * Starts true so the first creation records startLTime. isCommitTime sets it again when
     * another package is on top, and the next onActivityCreated then takes a fresh start and
     * clears it, so later creations leave the start alone.
     */
    private boolean isCurrentRunningForeground = true;
    long startLTime;
    long endTime;
    /**
     * Static so isLaunchBack2Front() can read it without the callback instance.
     */
    private static boolean isLaunchBack2Front;

    public static boolean isLaunchBack2Front() {
        return isLaunchBack2Front;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BaoWuUserSession.syncBaoWuUserSession();
        BaoWuUserSession.syncThirdUserSession();
        Log.d(TAG, "activity:" + activity.getClass().getSimpleName() + "-----isCurrentRunningForeground:" + isCurrentRunningForeground);
        if (isCurrentRunningForeground) {
            startLTime = System.currentTimeMillis();
            isCurrentRunningForeground = false;
        }
        IPlat4MApp.addActivity(activity);
    }

    /**
     * Static count of activities that have started and not yet stopped; zero means none of the
     * app's activities is visible.
     */
    private static int countActivatedActivity;

    @Override
    public void onActivityStarted(Activity activity) {
        BaoWuUserSession.syncBaoWuUserSession();
        BaoWuUserSession.syncThirdUserSession();
        // The step from zero to one happens on the first start after launch as well as on each
        // return from the background.
        if(countActivatedActivity==0){
            Log.v(TAG,"切到前台  lifecycle");
            if (IPlat4MApp.isMBSLogged) {
                isLaunchBack2Front=true;
                if (AppContext.isRelease()){
                    IPlat4MApp.getApp().accountCheckInfo(activity);
                }
            }
        }
        // Incremented after the check so the check sees the count as it was before this start.
        ++countActivatedActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Runs before the decrement; the returned duration is not used here.
        isCommitTime(activity);
        --countActivatedActivity;
        if (countActivatedActivity==0) {
            Log.v(TAG,"切到后台  lifecycle");
            isLaunchBack2Front=false;
        }
    }

    /**
     * Example: with startLTime at 10000 and a stop at 15000 while another package is on top, it
     * returns 5000 and re-arms the start for the next creation. With this app on top it returns 0
     * and changes nothing.
     */
    public long isCommitTime(Activity activity) {
        boolean appOnForeground = isAppOnForeground(activity);
        Log.d(TAG, "activity:" + activity.getClass().getSimpleName() + "-----isCurrentRunningForeground:" + isCurrentRunningForeground + "-----isAppOnForeground:" + appOnForeground);
        if (!appOnForeground) {
            isCurrentRunningForeground = true;
            endTime = System.currentTimeMillis();
            return endTime - startLTime;
        } else {
            return 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IPlat4MApp.remove(activity);
    }

    /**
     * Looks only at the most recent task. Any exception, such as an empty task list, gives false,
     * and so does a top activity from another package.
     */
    public static boolean isAppOnForeground(Activity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity
                    .getApplicationContext().getSystemService(
                            Context.ACTIVITY_SERVICE);
            String packageName = activity.getApplicationContext()
                    .getPackageName();
            if (activityManager == null)
                return false;
            List<ActivityManager.RunningTaskInfo> info = activityManager
                    .getRunningTasks(1);
            // Get top activity
            ComponentName componentName = info.get(0).topActivity;
            if (componentName.getPackageName().equals(packageName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
