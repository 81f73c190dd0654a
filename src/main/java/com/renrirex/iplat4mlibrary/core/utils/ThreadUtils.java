/*
 * Posts work to the main thread through one shared Handler bound to the main Looper, and tells
 * whether the caller is already on that thread.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具类
 * <p/>
 */
public class ThreadUtils {

    /**
     * Created with the class and bound to the main Looper, so it can be used from any thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 一个帮助类不能够被实例化的常规做法
     */
    private ThreadUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 是否主线程
     *
     * @return
     */
    public static boolean isMainThread() {
        //相同则返回true
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 主线程的操作交给主线程的handler去处理。
     *
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // Posts even when called on the main thread, so the runnable runs later and never inline.
        HANDLER.post(runnable);
    }


    /**
     * 在UI线程上运行，在一定时间后运行指定的runnable操作
     *
     * @param runnable
     * @param delayMillis
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }


}
