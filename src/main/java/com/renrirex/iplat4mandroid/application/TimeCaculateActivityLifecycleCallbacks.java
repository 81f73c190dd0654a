/*
 * Activity lifecycle callbacks that sync the user sessions, register and unregister activities
 * with the app, measure foreground time and flag returns from the background. A static count of
 * started activities rises in onActivityStarted and falls in onActivityStopped, and its zero
 * crossings mark switches to front and back. When the app returns to the front, an account check
 * runs unless the activity is an entry or unlock screen or the session lacks a user id or token.
 * Foreground time runs from the first activity created after leaving the front until isCommitTime
 * finds another package's task on top.
 */
package com.renrirex.iplat4mandroid.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.aop.annotation.TimeCaculate;
import com.renrirex.iplat4mandroid.login.BaoWuUserSession;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.view.AllotLoginActivity;
import com.renrirex.iplat4mandroid.view.FingerprintMainActivity;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.UnlockGestureActivity;
import com.renrirex.iplat4mandroid.view.tutorial.GuideActivity;

import java.util.List;

public class TimeCaculateActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "TimeCaculate";
    /**
     * Start of the current foreground stint in epoch milliseconds, set only in onActivityCreated.
     */
    long startLTime;
    long endTime;
    private boolean isCurrentRunningForeground = true;// 为 true 时下一个创建的 Activity 重新开始计时
    /**
     * Set true only when a return to the front triggers the account check; cleared when the last
     * started activity stops.
     */
    private static boolean isLaunchBack2Front = false;

    public static boolean isLaunchBack2Front() {
        return isLaunchBack2Front;
    }

    /**
     * Activities started but not yet stopped; zero means none is visible. It is static, so it is
     * shared across instances.
     */
    private static int countActivedActivity = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Sync also runs on start, so it happens when an existing activity is restarted without
        // being recreated.
        BaoWuUserSession.syncBaoWuUserSession();
        BaoWuUserSession.syncThirdUserSession();
        Log.d(TAG, "activity:" + activity.getClass().getSimpleName() + "-----isCurrentRunningForeground:" + isCurrentRunningForeground);
        // Only the first activity created after leaving the front restarts timing. If the app
        // returns by restarting existing activities, timing restarts only at the next newly
        // created one.
        if (isCurrentRunningForeground) {
            startLTime = System.currentTimeMillis();
            isCurrentRunningForeground = false;
        }
        IPlat4MApp.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BaoWuUserSession.syncBaoWuUserSession();
        BaoWuUserSession.syncThirdUserSession();
        // Checked before the increment, so it is true for the first start after the app left the
        // front and also for the very first launch.
        if (countActivedActivity == 0) {
            Log.v(TAG, "切到前台" + " " + " lifecycle");

            // Skips the check for the listed entry screens, for the fingerprint and gesture
            // screens while their mIsNeedDoExit flag is set, and when Utils.isNullEmptyBlank
            // reports the user id or token.
            if (!activity.getClass().equals(LaunchActivity.class) &&
                    !activity.getClass().equals(GuideActivity.class) &&
                    !activity.getClass().equals(AllotLoginActivity.class) &&
                    !activity.getClass().equals(HomeActivity.class) &&
                    !activity.getClass().equals(SimpleBackActivity.class) &&
                    !(activity.getClass().equals(FingerprintMainActivity.class) && FingerprintMainActivity.mIsNeedDoExit) &&
                    !(activity.getClass().equals(UnlockGestureActivity.class) && UnlockGestureActivity.mIsNeedDoExit) &&
                    !Utils.isNullEmptyBlank(UserSession.getUserSession().getUserId()) && !Utils.isNullEmptyBlank(UserSession.getUserSession().getUserTokenId())) {
                isLaunchBack2Front = true;
                IPlat4MApp.getApp().accountCheckInfo(activity);
            }
        }
        countActivedActivity++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Runs before the decrement. It asks the system which task is on top rather than reading
        // the counter.
        isCommitTime(activity);
        countActivedActivity--;
        // Zero after the decrement means the last started activity stopped, so the app has gone to
        // the back.
        if (countActivedActivity == 0) {
            Log.v(TAG, "切到后台" + " " + " lifecycle");
            isLaunchBack2Front = false;
        }
    }

    /**
     * 应用退到后台时返回本次在前台的时长（毫秒），否则返回 0
     */
    @TimeCaculate
    public long isCommitTime(Activity activity) {
        boolean isAppOnForeground = isAppOnForeground(activity);
        Log.d(TAG, "activity:" + activity.getClass().getSimpleName() + "-----isCurrentRunningForeground:" + isCurrentRunningForeground + "-----isAppOnForeground:" + isAppOnForeground);
        // Another package on top means the app left the front, so the flag is re-armed and the
        // elapsed time is returned. For example, a start of 10000 and an end of 25000 give 15000
        // ms.
        if (!isAppOnForeground) {
            isCurrentRunningForeground = true;
            endTime = System.currentTimeMillis();
            return endTime - startLTime;
        }
        // While the app's own activity stays on top, as when moving between its screens, the start
        // time is kept.
        return 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IPlat4MApp.remove(activity);
    }

    /**
     * The app counts as in front when the top activity of the most recent task is in this package.
     * A null ActivityManager gives false, and so does any exception, including get(0) on an empty
     * task list.
     */
    public static boolean isAppOnForeground(Activity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            String packageName = activity.getApplicationContext().getPackageName();

            if (activityManager == null) {
                return false;
            }
            // Return a list of the tasks that are currently running,
            // with the most recent being first and older ones after in order.
            // Taken 1 inside getRunningTasks method means want to take only
            // top activity from stack and forgot the olders.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = tasksInfo.get(0).topActivity;
            return (componentInfo.getPackageName().equals(packageName)) ? true : false;

        } catch (Exception e) {
            return false;
        }
    }
}
