/*
 * Holds app-wide helpers that read the running Application from ActivityThread instead of a stored
 * context. The debuggable flag decides release mode, toasts go to the current Application, and
 * cache clearing empties both cache directories and drops two WebView databases.
 */
package com.renrirex.iplat4mandroid.application;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.util.widget.SimplexToast;

import java.io.File;

/**
 * 应用全局标志：发布版/测试版，缓存清理
 */
public class AppContext {

    private static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 发布版：应用未标记为可调试（清单中 android:debuggable 为 false）。
     * IPlat4MApp.onCreate 在设置全局 context 之前就调用，所以从进程中取当前 Application。
     */
    public static boolean isRelease() {
        Application app = ActivityThread.currentApplication();
        // With no Application yet this returns false, so callers treat the app as not a release
        // build.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static void showToastShort(String text) {
        // 与 IPlat4MApp.showToastShort(String) 相同：短提示，距底部 80
        SimplexToast.show(ActivityThread.currentApplication(), text, 80, Toast.LENGTH_SHORT);
    }

    /**
     * 清除应用缓存（内部与外部缓存目录、WebView 缓存库）
     */
    public void clearAppCache() {
        Application app = ActivityThread.currentApplication();
        deleteContent(app.getCacheDir());
        deleteContent(app.getExternalCacheDir());
        app.deleteDatabase("webview.db");
        app.deleteDatabase("webviewCache.db");
    }

    /**
     * Empties dir but keeps dir itself. A subdirectory is emptied before its own delete, since
     * File.delete fails on a non-empty directory; a null dir (e.g. no external cache) or an
     * unreadable one is skipped.
     */
    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContent(file);
            }
            file.delete();
        }
    }
}
