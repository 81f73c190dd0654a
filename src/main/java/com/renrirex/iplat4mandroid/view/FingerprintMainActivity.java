/*
 * Shows the fingerprint dialog fragment on first creation, and again on button taps. The fragment
 * reports success through onPurchased, which either logs in silently or returns RESULT_OK. Every
 * other way out leaves the default RESULT_USER_FAILED. The password button, shown only with
 * isNeedShowLogin, clears the login flag, switches to password login and finishes.
 */
package com.renrirex.iplat4mandroid.view;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.CheckLogin;
import com.renrirex.iplat4mandroid.view.fragment.FingerprintAuthenticationDialogFragment;

/**
 * 指纹验证页：弹出指纹对话框（FingerprintAuthenticationDialogFragment），由它回调 onPurchased.
 * extra "start_from"：from_login（解锁登录，isNeedShowLogin 时验证通过后静默登录进入主页）
 * 或 from_finger_setting（开启指纹时验证，通过返回 RESULT_OK）。
 * 返回键：isNeedDoExit 时回到桌面，否则返回 RESULT_USER_FAILED（10）.
 */
public class FingerprintMainActivity extends AppCompatActivity {

    private static final String DIALOG_FRAGMENT_TAG = "fingerprintFragment";
    /** 用户没有通过验证（取消、返回） */
    public static final int RESULT_USER_FAILED = 10;

    /** 静态：TimeCalculateActivityLifecycleCallbacks 读取 */
    public static boolean mIsNeedDoExit = false;

    private String mStartFrom;
    private boolean mIsNeedShowLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_main);
        Intent intent = getIntent();
        mStartFrom = intent.getStringExtra("start_from");
        mIsNeedShowLogin = intent.getBooleanExtra("isNeedShowLogin", false);
        // Written on each creation, so the static value follows the most recent instance.
        mIsNeedDoExit = intent.getBooleanExtra("isNeedDoExit", false);

        findViewById(R.id.btn_fingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFingerprintDialog();
            }
        });
        View passwordLogin = findViewById(R.id.btn_password_login);
        if (mIsNeedShowLogin) {
            passwordLogin.setVisibility(View.VISIBLE);
            passwordLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IPlat4MApp.clearLoginFlag();
                    IPlat4MApp.enterPasswordLogin();
                    finish();
                }
            });
        }
        // Only a successful check in onPurchased replaces this default with RESULT_OK.
        setResult(RESULT_USER_FAILED);
        // On recreation the fragment manager restores the dialog itself, so it is shown here only
        // on first creation.
        if (savedInstanceState == null) {
            showFingerprintDialog();
        }
    }

    private void showFingerprintDialog() {
        // The tag check stops a button tap from stacking a second dialog over one already showing.
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }
        FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
        fragment.setStage(FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
        fragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    /**
     * 验证通过（指纹或系统密码）.
     */
    public void onPurchased(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject) {
        // from_login without isNeedShowLogin takes the else branch and simply returns RESULT_OK.
        if ("from_login".equals(mStartFrom) && mIsNeedShowLogin) {
            // 用保存的账号密码静默登录，成功进入主页，CheckLogin 结束本页
            new CheckLogin().loginSystem(this);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsNeedDoExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
        // super.onBackPressed finishes the page, so the caller still receives RESULT_USER_FAILED,
        // even after the home screen is launched.
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In exit mode the page finishes whenever it stops being visible, such as after going to
        // the home screen.
        if (mIsNeedDoExit) {
            finish();
        }
    }
}
