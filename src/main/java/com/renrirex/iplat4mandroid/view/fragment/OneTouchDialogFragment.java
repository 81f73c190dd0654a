/*
 * Offers a quick-login setup when the user signs in. Choosing later records the time in
 * preferences. Choosing the one-touch button closes the dialog and sets up a lock. It uses
 * fingerprint when the device supports it on API 23 or later. Otherwise it creates a gesture
 * pattern or switches on the stored one.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.view.CreateGestureActivity;
import com.renrirex.iplat4mandroid.view.FingerprintCore;
import com.renrirex.iplat4mandroid.view.FingerprintMainActivity;

import java.util.Date;

public class OneTouchDialogFragment extends DialogFragment {
    private static final String TAG = "OneTouchDialogFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.welcome)
                .setMessage(R.string.quickly_login)
                .setNegativeButton("以后再说", (dialog, which) -> {
                    // "Later" stores the current time in milliseconds under remind_quick_login in
                    // the ComRenrirex preferences.
                    long time = new Date().getTime();
                    getActivity().getSharedPreferences("ComRenrirex", Context.MODE_PRIVATE).edit().putLong("remind_quick_login", time).apply();
                })
                .setPositiveButton(R.string.one_touch, (dialog, which) -> {
                    // The dialog is dismissed before setup starts another activity.
                    dismiss();
                    settingQuickLogin();
                });

        return builder.create();
    }

    private void settingQuickLogin() {
        FingerprintCore fingerprintCore = new FingerprintCore(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lockdemo", Context.MODE_PRIVATE);
        // 判断设备是否支持指纹识别
        if (fingerprintCore.isSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 判断设备是否有录入好的指纹
            if (!fingerprintCore.isHasEnrolledFingerprints()) {
                IPlat4MApp.showOpenFingerPrintSettingDialog(getActivity(), R.string.notice, R.string.fingerprint_recognition_need_enrolled);
            } else {
                // 如果有录入好的指纹，则去设置页面
                Intent intent = new Intent(getActivity(), FingerprintMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("start_from", "from_finger_setting");
                // Request code 2 goes through the activity's startActivityForResult, so the host
                // activity receives the result. createLockerView uses the same code.
                getActivity().startActivityForResult(intent, 2);
            }
        } else if (TextUtils.isEmpty(sharedPreferences.getString("Alp", null))) {
            // 还没有手势密码时创建手势密码
            createLockerView(true);
        } else {
            sharedPreferences.edit().putBoolean("gestrue_enabled", true).apply();
        }
    }

    public void createLockerView(boolean restart) {

        if (restart) {
            // With restart true, the existing lock is cleared before the creation screen opens.
            IPlat4MApp.getApp().getLockPatternUtils().clearLock();
        }
        Intent intent = new Intent(getActivity(), CreateGestureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isNeedShowClose", true);
        getActivity().startActivityForResult(intent, 2);
    }
}
