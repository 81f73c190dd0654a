/*
 * Wraps FingerprintManager, which is fetched only on API 23 and above. Below that it stays null,
 * and both checks return false. A SecurityException from either check also gives false. onDestroy
 * drops the manager, so any later check returns false.
 */
package com.renrirex.iplat4mandroid.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * 指纹辨识类：设备是否支持指纹、是否已录入指纹.
 */
public class FingerprintCore {

    private FingerprintManager mFingerprintManager;

    public FingerprintCore(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * 设备是否有指纹传感器.
     */
    public boolean isSupport() {
        try {
            return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
        } catch (SecurityException e) {
            // 没有 USE_FINGERPRINT 权限
            return false;
        }
    }

    /**
     * 是否已录入至少一个指纹.
     */
    public boolean isHasEnrolledFingerprints() {
        try {
            return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            // A missing permission counts the same as having no fingerprints.
            return false;
        }
    }

    public void onDestroy() {
        mFingerprintManager = null;
    }
}
