/*
 * Thin static wrappers over android.util.Log that write nothing unless the DEBUG flag is true.
 * error and the one-argument log use the fixed LOG_TAG, while the other methods pass the caller's
 * tag through unchanged.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.util.Log;

public class TLog {

    private static boolean DEBUG;
    private static final String LOG_TAG = "OSChinaLog";

    private TLog() {
    }

    public static void error(String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it reaches Log.e.
        if (DEBUG)
            Log.e(LOG_TAG, "" + msg);
    }

    public static void log(String msg) {
        if (DEBUG)
            Log.i(LOG_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

}
