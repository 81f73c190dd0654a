/*
 * Opens the system screen for enrolling a fingerprint, or the security settings if that screen is
 * not found.
 */
package com.renrirex.iplat4m_base.utils.fingerprintrecog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 指纹相关的系统页面.
 */
public class FingerprintUtil {

    /**
     * 打开系统的指纹设置（录入指纹）页面；找不到时打开安全设置.
     */
    public static void openFingerPrintSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with its flags, and only the action changes.
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);
        }
    }
}
