package com.renrirex.iplat4mandroid.application;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Application Robolectric builds for every test (its test-application convention: "Test" +
 * the manifest's class name, same package). It only supplies what a device gives and Robolectric
 * leaves empty — the native-library folder, which Fresco's SoLoader reads — then runs the app's
 * own IPlat4MApp.onCreate unchanged.
 *
 * <p>The X5 SDK's handler thread outlives the test that started it; what it queues at start-up
 * (a preference commit, under a lock that the next start-up takes) must be done before the test
 * ends, while the test's shared-preference writer still runs: start-up waits for that thread to
 * go idle.
 */
public class TestIPlat4MApp extends IPlat4MApp {
    @Override
    public void onCreate() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            File lib = new File(getFilesDir().getParentFile(), "lib");
            lib.mkdirs();
            getApplicationInfo().nativeLibraryDir = lib.getPath();
        }
        super.onCreate();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "TbsHandlerThread".equals(thread.getName())
                    && ((HandlerThread) thread).getLooper() != null) {
                CountDownLatch idle = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(idle::countDown);
                try {
                    idle.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
