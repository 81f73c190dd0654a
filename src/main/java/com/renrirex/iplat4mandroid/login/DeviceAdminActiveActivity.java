/*
 * Requires device admin to be active before entering password login. onCreate stores the activity
 * statically, gets the DeviceAdminSample, and either starts the activation intent with request
 * code 1 or goes straight to login. The result handler continues to login on RESULT_OK. Otherwise
 * it shows a dialog that retries activation or exits the app.
 */
package com.renrirex.iplat4mandroid.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.mdm.client.DeviceAdminSample;

public class DeviceAdminActiveActivity extends Activity {
    /**
     * Holds the last created instance for getActivity; it is set in onCreate and never cleared
     * here.
     */
    private static Activity activity;

    private static void setActivity(Activity mActivity) {
        activity = mActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public DeviceAdminSample deviceAdminSample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_admin_active);
        setActivity(this);
        deviceAdminSample = DeviceAdminSample.getDeviceAdminSampleInstance(this);
        activeMDMFromStart();
    }

    public void activeMDMFromStart() {
        if (!deviceAdminSample.isDeviceAdminActived()) {
            // If admin is inactive and no activation intent is available, nothing is started and
            // the screen stays as it is.
            if (deviceAdminSample.getActiveMDMIntent() != null) {
                this.startActivityForResult(deviceAdminSample.getActiveMDMIntent(), 1);
            }
        } else {
            IPlat4MApp.enterPasswordLogin();
        }
    }

    /**
     * 激活结果：成功则进入密码登录，否则提示返回激活或退出
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in activeMDMFromStart.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                IPlat4MApp.enterPasswordLogin();
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.baowu_icon)
                        .setTitle(R.string.alert)
                        .setMessage("只有激活安全策略才能使用宝信移动应用平台，是否仍然退出？")
                        .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retrying calls activeMDMFromStart again, so the user loops
                                // between activation and this dialog until admin is active or they
                                // exit.
                                activeMDMFromStart();
                            }
                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IPlat4MApp.exit();
                    }
                }).create().show();
            }
        }
    }
}
