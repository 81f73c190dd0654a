package com.renrirex.iplat4mlibrary.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * 防止初始化 util 类
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 短时间显示 Toast
     *
     * @param resId    资源 ID
     * @param args     占位符对应的可变数组
     */
    public static void showShort(int resId, Object... args) {
        showShort(Utils.getApp().getString(resId), args);
    }

    /**
     * 短时间显示 Toast
     *
     * @param format 消息
     * @param args  占位符对应的可变数组
     */
    public static void showShort(String format, Object... args) {
        if (format != null && TextUtils.isEmpty(format) == false) {
            // With no args the text is shown as given, so a '%' in it is not read as a
            // placeholder. With args, a format that does not fit them makes String.format throw.
            show(args == null || args.length <= 0 ? format : String.format(format, args),
                    Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示 Toast
     *
     * @param resId  资源 ID
     * @param args   占位符对应的可变数组
     */
    public static void showLong(int resId, Object... args) {
        showLong(Utils.getApp().getString(resId), args);
    }

    /**
     * 长时间显示 Toast.
     *
     * @param format  消息
     * @param args    占位符对应的可变数组
     */
    public static void showLong(String format, Object... args) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(format) == false) {
            show(args == null || args.length <= 0 ? format : String.format(format, args),
                    Toast.LENGTH_LONG);
        }
    }


    /**
     * 通过主线程的 handler 展示 Toast
     *
     * @param message
     * @param duration
     */
    private static void show(final String message, final int duration) {
        // Posting to the main thread lets callers show a toast from any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), message, duration).show();
            }
        });
    }
}
