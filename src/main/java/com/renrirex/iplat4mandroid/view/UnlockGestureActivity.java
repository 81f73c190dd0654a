/*
 * Lets the user unlock with a drawn gesture, checked against the stored pattern passed in the
 * "pattern" extra. onCreate reads the launch extras and wires up the pattern listener.
 * onPatternDetected then either finishes with RESULT_OK, logs in through CheckLogin when login
 * mode is set, or counts a failure. Five counted failures drop the user info and send the user to
 * password login. Back and stop behaviour depend on the static exit flag read at creation, and
 * unBound posts a device-unbinding request to a remote service.
 */
package com.renrirex.iplat4mandroid.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renrirex.iplat4m_base.ui.base.BaseActivity;
import com.renrirex.iplat4m_base.utils.gesture.LockPatternView;
import com.example.lockdemo.util.Util;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.CheckLogin;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.helper.UpdateHelper;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockGestureActivity extends BaseActivity {
    private static final String TAG = "UnlockGPActivity";

    /**
     * Counts wrong patterns of four or more cells; shorter ones are rejected without counting, and
     * the fifth counted failure forces password login.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    private Handler handler;
    private LockPatternView mLockPatternView;
    private Animation mShakeAnim;
    private TextView mErrorTips;//错误提示，振动提示等
    private boolean isLogin = true;
    private String mALP;//存储下来的密码

    private TextView mTextViewForget;
    /**
     * When set, this shows the switch-user link, runs the version check and logs in on a match
     * instead of returning a result.
     */
    boolean mIsNeedShowLogin = false;//是否显示需要登录
    /**
     * Static, so it is shared by every instance and overwritten from the intent extra in each
     * onCreate.
     */
    public static boolean mIsNeedDoExit = false;//是否需要退出


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gesture_unlock);
        final Intent intent = getIntent();
        mLockPatternView = (LockPatternView) this.findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);

        mIsNeedShowLogin = intent.getBooleanExtra("isNeedShowLogin", false);
        mIsNeedDoExit = intent.getBooleanExtra("isNeedDoExit",false);


        if (mIsNeedShowLogin) {
            mTextViewForget = (TextView) this.findViewById(R.id.switch_user);
            mTextViewForget.setVisibility(View.VISIBLE);
            mTextViewForget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears the saved login first, then opens password login and closes this
                    // screen.
                    IPlat4MApp.clearLoginInfo();
                    IPlat4MApp.enterPasswordLogin();
                    finish();
                }
            });
        }
        mErrorTips = (TextView) this.findViewById(R.id.gesturepwd_unlock_failtip);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        mErrorTips.setText("请绘制手势密码");
        mErrorTips.setTextColor(getResources().getColor(R.color.button_blue));

        // A missing pattern extra is treated as no gesture being set: the stored lock is cleared
        // and the caller gets result code 12. finish() does not leave onCreate, so the setup below
        // still runs.
        try {
            mALP = intent.getStringExtra("pattern");
            if (mALP == null) {
                throw new RuntimeException("error");
            }
            isLogin = intent.getBooleanExtra("login", true);
        } catch (Exception e) {
            // 没有手势密码时清空手势
            IPlat4MApp.getApp().getLockPatternUtils().clearLock();
            setResult(12, new Intent());
            finish();
        }

        // The version check runs only in login mode.
        if (mIsNeedShowLogin)
            new UpdateHelper(this).checkVersion(getPackageName());


        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle data = new Bundle();
                        Intent intent = new Intent();
                        intent.putExtras(data);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        Util.toast(UnlockGestureActivity.this, "登录失败，错误：xxx");
                        break;
                }
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        // Removing pending messages keeps the handler from finishing or toasting after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Posted after a wrong attempt to wipe the drawn pattern two seconds later.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        public void onPatternStart() {
            // Cancels a pending clear from an earlier wrong attempt so it cannot wipe the pattern
            // being drawn now.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;

            // Compares the drawn cells with the stored pattern string taken from the launch
            // intent.
            boolean matched = IPlat4MApp.getApp().getLockPatternUtils().checkPattern(pattern, mALP);

            if (matched) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                // In login mode a match logs in through CheckLogin; otherwise the caller just gets
                // RESULT_OK.
                if (mIsNeedShowLogin)
                    enterMainScreen();
                else {
                    final Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Only patterns of four or more cells count as failures. For example, after the
                // fourth counted failure retry is 5 - 4 = 1 and the tip says one try is left; the
                // fifth gives retry 0, which toasts, drops the user info, opens password login and
                // finishes.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        if (retry == 0) {
                            Util.toast(UnlockGestureActivity.this, "您已 5 次输错密码，请重新登录");
                            IPlat4MApp.exitUserInfo();
                            IPlat4MApp.enterPasswordLogin();
                            finish();
                        } else {
                            mErrorTips.setText("密码错误，还可以再输入" + retry + "次");
                            mErrorTips.setTextColor(Color.RED);
                            mErrorTips.startAnimation(mShakeAnim);
                        }
                    }
                } else {
                    Util.toast(UnlockGestureActivity.this, "输入长度不够(至少4个点)，请重试");
                }

                // No clear is scheduled once five failures are reached, since the screen is
                // finishing by then.
                if (mFailedPatternAttemptsSinceLastTimeout < 5) {
                    mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
                }
            }
        }

        private void patternInProgress() {

        }
    };

    public void enterMainScreen() {
        CheckLogin checkLogin = new CheckLogin();
        checkLogin.loginSystem(this);
    }


    @Override
    public void onBackPressed()//按下返回键
    {
        // With the exit flag set, the home screen is brought up before the normal back handling
        // runs.
        if (mIsNeedDoExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
        super.onBackPressed();
    }


    /*# 解绑定 #*/
    public void unBound(Context context) {
        // Service id, project and method name together select the remote delete-binding call.
        final String SID = "MPAM03";

        final String METHOD_DELETE_BOUND = "delete";

        final String SERVICE = "platmbs";

        EiInfo inInfo = new EiInfo();
        inInfo.set("serviceName", SID);
        inInfo.set("projectName", SERVICE);
        inInfo.set("methodName", METHOD_DELETE_BOUND);
        inInfo.set("requestType", "post");

        // The meta declares the two columns that the row below fills: device id and user id.
        EiBlockMeta meta = new EiBlockMeta();
        meta.addMeta(new EiColumn("deviceId"));
        meta.addMeta(new EiColumn("userId"));


        EiBlock block = new EiBlock("result");
        block.addBlockMeta(meta);


        Map deviceIdKV = new HashMap();
        deviceIdKV.put("deviceId", TelUtils.getDeviceIdOrUUID(context));
        deviceIdKV.put("userId", UserSession.getUserSession().getUserId());
        block.addRow(deviceIdKV);


        inInfo.addBlock(block);
        // The third argument names unBoundCallBack, which receives the reply, so renaming that
        // method means changing this string too.
        IPlat4MBoundHelper.getInstance().callService(inInfo, context, "unBoundCallBack");

    }

    public void unBoundCallBack(EiInfo eiInfo) {
        if (eiInfo.getStatus() == 1) {
            eiInfo.getMsg();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With the exit flag set, leaving the foreground closes this screen so it is not left on
        // the back stack.
        if (mIsNeedDoExit)
            finish();
    }


}
