package com.renrirex.iplat4mandroid.application;

import java.io.File;

/**
 * The Application Robolectric builds for every test (its test-application convention: "Test" +
 * the manifest's class name, same package). It only supplies what a device gives and Robolectric
 * leaves empty — the native-library folder, which Fresco's SoLoader reads — then runs the app's
 * own IPlat4MApp.onCreate unchanged.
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
    }
}
