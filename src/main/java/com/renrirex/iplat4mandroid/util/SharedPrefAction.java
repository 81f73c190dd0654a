/*
 * Keeps one process-wide SharedPreferences handle in a static field, opened in private mode
 * through the application context; each call to open replaces it.
 */
package com.renrirex.iplat4mandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用启动时打开的偏好文件
 */
public class SharedPrefAction {

    private static SharedPreferences sPreferences;

    /**
     * 打开名为 name 的偏好文件，供之后读写；只用传入的 context（IPlat4MApp 此时尚未设置全局 context）
     */
    public static void open(Context context, String name) {
        sPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
