/*
 * Turns the light status-bar look on or off by editing one flag of the window's system UI
 * visibility.
 */
package com.renrirex.iplat4m_base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具
 */
public class BarUtils {

    /**
     * 设置状态栏是否为浅色模式（浅色模式下状态栏文字和图标为深色），Android 6.0 及以上有效
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starts from the current flags so that other system UI flags are kept.
        int flags = decorView.getSystemUiVisibility();
        if (isLightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
