/*
 * Singleton that opens ExpressActivity from the caller's context. The single instance is created
 * lazily through a nested holder class, and a null context does nothing.
 */
package com.android.baosteel.lan.moduleApi;

import android.content.Context;
import android.content.Intent;

import com.android.baosteel.lan.express.ExpressActivity;

/**
 * Describe:快递调用
 */

public class ExpressApi {

    private ExpressApi() {
    }

    public static ExpressApi getInstance() {
        return Instance.api;
    }

    /**
     * The JVM initializes this holder, and so builds the instance, on the first getInstance call.
     */
    static class Instance {
        static ExpressApi api = new ExpressApi();
    }

    /**
     * 创建另外一个壳子的activity
     *
     * @param context
     */
    public void openExpressActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ExpressActivity.class);
            context.startActivity(intent);
        }
    }

}
