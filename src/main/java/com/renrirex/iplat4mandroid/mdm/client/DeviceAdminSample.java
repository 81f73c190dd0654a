/*
 * Wraps the device policy service for this app's admin receiver. A cached instance reports whether
 * the receiver is an active device admin and builds the system intent that asks the user to
 * activate it.
 */
package com.renrirex.iplat4mandroid.mdm.client;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renrirex.iplat4mandroid.R;

/**
 * 设备管理（MDM 安全策略）：是否已激活，以及激活用的系统页面.
 */
public class DeviceAdminSample {

    private static DeviceAdminSample sInstance;

    private final Context mContext;
    private final DevicePolicyManager mDPM;
    private final ComponentName mDeviceAdmin;

    private DeviceAdminSample(Context context) {
        // The application context is kept, so the cached instance holds no activity.
        mContext = context.getApplicationContext();
        mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceAdmin = new ComponentName(mContext, DeviceAdminSampleReceiver.class);
    }

    public static synchronized DeviceAdminSample getDeviceAdminSampleInstance(Context context) {
        // The instance is rebuilt only when the application context object differs from the one it
        // was built with.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DeviceAdminSample(context);
        }
        return sInstance;
    }

    /**
     * 本应用的设备管理器是否已激活.
     */
    public boolean isDeviceAdminActived() {
        // A missing device policy service counts as not active.
        return mDPM != null && mDPM.isAdminActive(mDeviceAdmin);
    }

    /**
     * 系统的“激活设备管理器”页面.
     */
    public Intent getActiveMDMIntent() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                mContext.getString(R.string.device_admin_explanation));
        return intent;
    }
}
