/*
 * Holds the process Application in one static field, set by the first init call that supplies one
 * and read by getApp. When nothing has been set, the Application is looked up by reflection on
 * ActivityThread, stored and returned. If that lookup fails, it ends in a NullPointerException.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class Utils {

    /**
     * Set once: later init calls with a different Application leave it unchanged.
     */
    private static Application sApp;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        if (context == null) {
            init(getApplicationByReflect());
        } else {
            // The application context is cast to Application, so a Context whose application
            // context is not an Application throws ClassCastException.
            init((Application) context.getApplicationContext());
        }
    }

    /**
     * 初始化工具类
     *
     * @param app 应用
     */
    public static void init(Application app) {
        if (sApp == null) {
            if (app == null) {
                sApp = getApplicationByReflect();
            } else {
                sApp = app;
            }
        }
    }

    /**
     * 获取ApplicationContext.
     *
     * @return ApplicationContext
     */
    public static Application getApp() {
        if (sApp != null) return sApp;
        return getApplicationByReflect();
    }

    /**
     * 通过反射获取ApplicationContext并完成初始化
     *
     * @hide 该方法只在本项目中可用，外部不可调用
     */
    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence the null target; getApplication then returns
            // this process's Application, or null before it exists.
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            // init stores the value only if sApp is still null, so the method returns whatever
            // sApp holds after that call.
            init((Application) app);
            return sApp;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when any reflective step throws, after its stack trace is printed.
        throw new NullPointerException("u should init first");
    }
}
