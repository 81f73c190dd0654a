/*
 * Routes a user who already has a session to a second unlock step before entering the main screen.
 * It prefers fingerprint recognition when the device supports it on Android 6.0 or later, and
 * otherwise falls back to a stored gesture pattern. When neither step is usable, it clears the
 * login flag and sends the user to password login. Both the fingerprint and gesture screens are
 * started with request code 2, so one result handler opens the main screen or reacts to their
 * failure codes. The activity finishes itself in onStop.
 */
package com.renrirex.iplat4mandroid.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrirex.iplat4m_base.ui.base.BaseActivity;
import com.renrirex.iplat4m_base.utils.fingerprintrecog.FingerprintUtil;
import com.example.lockdemo.util.Util;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.StatusBarUtil;
import com.renrirex.iplat4mandroid.login.UserSession;

public class AllotLoginActivity extends BaseActivity {

    protected static final String TAG = "AllotLoginActivity";

    /**
     * Preferences file "lockdemo", opened in onCreate and read in onStart. It holds
     * "finger_enabled", "gestrue_enabled" and the stored pattern under "Alp".
     */
    private SharedPreferences mSP;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shows the shared toast. It is posted to the main looper by toastTipMsg.
     */
    private Runnable mShowToastRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.show();
        }
    };
    private Toast mToast;

    /**
     * Created on each onStart, and released and set to null in onStop.
     */
    private FingerprintCore mFingerprintCore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        StatusBarUtil.setColor(this,  Color.WHITE, 0);
        StatusBarUtil.setLightStatusBar(this, true);
        mSP = getSharedPreferences("lockdemo", MODE_PRIVATE);
    }

    /**
     * 创建指纹辨识类
     */
    private void createFingerprintCore() {
        mFingerprintCore = new FingerprintCore(this);
    }

    /**
     * A single Toast is reused. Each call cancels the one on screen and drops any pending show, so
     * rapid calls collapse into one toast with the latest text.
     */
    private void toastTipMsg(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        }
        mToast.setText(resId);
        mToast.cancel();
        mHandler.removeCallbacks(mShowToastRunnable);
        mHandler.postDelayed(mShowToastRunnable, 0);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // TextUtils.isEmpty also covers null. With no user id, the activity stays on its launch
        // layout and nothing is routed.
        if (UserSession.getUserSession().getUserId() == null || TextUtils.isEmpty(UserSession.getUserSession().getUserId())) {
            return;
        }
        try {
            createFingerprintCore();
            // Fingerprint unlock needs both hardware support and API level 23 or later. Otherwise
            // the gesture path below is used.
            if (mFingerprintCore.isSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Fingerprints are supported, but the user has not turned fingerprint unlock on,
                // so they go straight to password login.
                if (!mSP.getBoolean("finger_enabled", false)) {
                    IPlat4MApp.clearLoginFlag();
                    IPlat4MApp.enterPasswordLogin();
                    return;
                }
                if (mFingerprintCore.isHasEnrolledFingerprints()) {
                    Intent intent =new Intent(AllotLoginActivity.this, FingerprintMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("start_from", "from_login");
                    intent.putExtra("isNeedShowLogin", true);
                    intent.putExtra("isNeedDoExit", true);
                    // Request code 2 is also used for the gesture screen, so onActivityResult
                    // treats both results the same way.
                    startActivityForResult(intent, 2);
                } else {
                    // The device supports fingerprints but has none enrolled. The user can either
                    // open system settings to enroll one or fall back to password login.
                    AlertDialog.Builder dialog = new  AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.notice)).setMessage(getString(R.string.fingerprint_recognition_not_enrolled_or_close))
                            .setPositiveButton(getString(R.string.save_in), (dialog1, which) -> {
                                FingerprintUtil.openFingerPrintSettingPage(AllotLoginActivity.this);
                                dialog1.dismiss();
                            }).setNegativeButton(getString(R.string.login), (dialog12, which) -> {
                                IPlat4MApp.clearLoginFlag();
                                IPlat4MApp.enterPasswordLogin();
                                dialog12.dismiss();
                            }).show();
                }
            } else {
                OpenUnlockActivityAndWait();
            }
        }catch (Exception e) {
            OpenUnlockActivityAndWait();
        }

    }

    private void OpenUnlockActivityAndWait() {
        String psw = mSP.getString("Alp", null);
        // Without a stored pattern, gesture unlock cannot work, so its enabled flag is saved as
        // false. This keeps the flag consistent for later reads.
        if (TextUtils.isEmpty(psw)) {
            SharedPreferences.Editor editor = mSP.edit();
            editor.putBoolean("gestrue_enabled", false);
            editor.apply();
        }
        // Password login is used when gestures are disabled or no pattern exists. Otherwise the
        // stored pattern is passed to the gesture screen to compare against.
        if (!(mSP.getBoolean("gestrue_enabled", false)) || TextUtils.isEmpty(psw)) {
            IPlat4MApp.clearLoginFlag();
            IPlat4MApp.enterPasswordLogin();
            return;
        }
        Intent it = new Intent(AllotLoginActivity.this, UnlockGestureActivity.class);
        it.putExtra("pattern", psw);
        it.putExtra("isNeedShowLogin", true);
        it.putExtra("isNeedDoExit", true);
        startActivityForResult(it, 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFingerprintCore != null) {
            mFingerprintCore.onDestroy();
            mFingerprintCore = null;
        }
        // The toast objects and the fingerprint core are released here. The activity then
        // finishes, so it is not kept in the back stack.
        mShowToastRunnable = null;
        mToast = null;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 is treated as a system password check. It shows a success or failure
            // toast and enters the main screen only on RESULT_OK.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    toastTipMsg(R.string.sys_pwd_recognition_success);
                    enterMainScreen();
                } else {
                    toastTipMsg(R.string.sys_pwd_recognition_failed);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    enterMainScreen();
                } else {
                    switch (resultCode) {
                        // Non-OK result codes from the unlock screens are handled here: 10 is only
                        // logged, 11 clears the stored pattern, and 12 shows an error toast.
                        case 10:
                            Log.i(TAG, "user failed");
                            break;
                        case 11:
                            SharedPreferences.Editor editor = mSP.edit();
                            // Putting null removes the "Alp" key. On the next onStart,
                            // OpenUnlockActivityAndWait will see no pattern, disable gestures and
                            // send the user to password login.
                            editor.putString("Alp", null);
                            editor.commit();
                            break;
                        case 12:
                            Util.toast(AllotLoginActivity.this, "发生异常，请重新登录");
                            break;
                    }
                }
                break;
        }
    }

    public void enterMainScreen() {
        // Entering the main screen is delegated to the application object, passing this activity
        // as the caller.
        IPlat4MApp app = IPlat4MApp.getApp();
        app.enterMainScreen(AllotLoginActivity.this);
    }
}
