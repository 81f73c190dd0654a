/*
 * Colours the status bar, optionally darkened by a black overlay, and switches its icons between
 * light and dark; each method does nothing on system versions that lack the window API it needs.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：设置状态栏颜色与浅色模式（深色图标）.
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色.
     *
     * @param color 状态栏颜色
     * @param alpha 叠加的黑色透明度 0 - 255，0 即原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would let content show through, and setStatusBarColor is only
        // painted when the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * 浅色状态栏：light 为 true 时状态栏图标与文字为深色.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other system UI visibility flags already set on the decor
        // view.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For example red 32, green 128, blue
        // 192 with alpha 51 keeps 0.8 and gives 26, 102, 154. Alpha above 255 is clamped, and the
        // result is always opaque.
        float keep = 1 - Math.min(alpha, 255) / 255f;
        return Color.argb(0xff,
                (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
