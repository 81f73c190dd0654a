/*
 * Keeps the last Toast in a static field, so each new message cancels the one before it instead of
 * queueing behind it.
 */
package com.renrirex.iplat4mandroid.util.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 单例 Toast：新的提示取代还在显示的旧提示
 */
public class SimplexToast {

    private static Toast sToast;

    /**
     * @param yOffset 距底部的偏移
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, String text, int yOffset, int duration) {
        if (sToast != null) {
            // Cancelling first hides a message that is still showing, rather than letting it
            // finish its duration.
            sToast.cancel();
        }
        sToast = Toast.makeText(context, text, duration);
        // Anchored to the bottom centre; yOffset lifts it by that many pixels.
        sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        sToast.show();
    }
}
