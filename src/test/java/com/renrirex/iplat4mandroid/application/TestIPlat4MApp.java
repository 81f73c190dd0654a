package com.renrirex.iplat4mandroid.application;

/**
 * IPlat4MApp for Robolectric: the JVM has no native-library folder, which Fresco's SoLoader needs
 * for Fresco.initialize; an empty one is given before the app's own onCreate runs.
 */
public class TestIPlat4MApp extends IPlat4MApp {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        super.onCreate();
    }
}
