package com.renrirex.iplat4mandroid.mdm.client;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器的接收者（清单中以 BIND_DEVICE_ADMIN 保护，策略见 res/xml/device_admin_sample.xml）.
 */
public class DeviceAdminSampleReceiver extends DeviceAdminReceiver {
}
