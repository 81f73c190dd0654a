/*
 * Debounces clicks across the whole process: one synchronized check compares the current uptime
 * with the time of the last accepted click, and every caller shares that time.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class IsEffectiveClick {
    private static final long MIN_CLICK_DELAY_TIME = 1000L;

    private static long lastClickTime;
    private static boolean clicked;

    /**
     * @return true：距上次点击不足1秒，为重复点击，应忽略
     */
    public static boolean checkIsEffectiveClick() {
        return isFastDoubleClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * @param interval 间隔毫秒
     * @return true：距上次有效点击不足interval，为重复点击
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Example: a click is accepted at 5000 ms and the next comes at 5600, so it is rejected
        // without moving lastClickTime, and a click at 6000 is accepted again. The first call
        // always passes.
        if (clicked && now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        clicked = true;
        lastClickTime = now;
        return false;
    }
}
