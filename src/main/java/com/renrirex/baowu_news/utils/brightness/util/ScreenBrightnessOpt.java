package com.renrirex.baowu_news.utils.brightness.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness: the system's automatic mode off (needs WRITE_SETTINGS), and one window's own
 * brightness.
 */
public class ScreenBrightnessOpt {

    private static final ScreenBrightnessOpt INSTANCE = new ScreenBrightnessOpt();

    private ScreenBrightnessOpt() {
    }

    public static ScreenBrightnessOpt getInstance() {
        return INSTANCE;
    }

    /** Switches the system to manual brightness when the app may write settings; else leaves it. */
    public void setScreenManualMode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** brightness 0..1 for this window only (negative: back to the system's). */
    public void setWindowBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
