/*
 * Settings page for the gesture lock, kept in the "lockdemo" shared preferences under
 * "gestrue_enabled" for the switch and "Alp" for the saved pattern string. updateView syncs the
 * switch and the modify and forget rows to those values, forcing the switch off whenever no
 * pattern is stored. Turning the switch on with no pattern, or choosing modify with no usable
 * pattern, starts CreateGestureActivity as request 1. Choosing modify with a pattern first starts
 * UnlockGestureActivity as request 2, and a successful result there chains on to creation.
 * onActivityResult saves a newly drawn pattern or acts on the unlock result.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renrirex.iplat4m_base.utils.gesture.LockPatternUtils;
import com.example.lockdemo.util.Util;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.view.CreateGestureActivity;
import com.renrirex.iplat4mandroid.view.UnlockGestureActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;

public class GestureSettingsFragment extends BaseFragment implements
        View.OnClickListener{

    public static final String TAG = "GestureSettingsFragment";
    private ToggleButton mGestureEnabledTB;
    private LinearLayout mModifierPasswordLL, mForgetPasswordLL;
    /**
     * Opened in onViewCreated before initView, which needs it because updateView reads it.
     */
    private SharedPreferences mSP;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_settings,
                container, false);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSP = requireActivity().getSharedPreferences("lockdemo",Context.MODE_PRIVATE);

        initView(view);
        initData();
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.ll_gesture_enabled).setOnClickListener(this);
        mModifierPasswordLL = (LinearLayout) v
                .findViewById(R.id.ll_modifier_password);
        mForgetPasswordLL = (LinearLayout) v
                .findViewById(R.id.ll_forget_password);
        mGestureEnabledTB = (ToggleButton) v
                .findViewById(R.id.tb_gesture_enabled);

        updateView();

        mGestureEnabledTB.setOnClickListener(this);
    }

    private Boolean updateView() {
        // A missing or empty pattern forces the switch off, so the enabled state does not survive
        // a refresh without a stored pattern.
        if (TextUtils.isEmpty(mSP.getString("Alp",null))){
            SharedPreferences.Editor editor = mSP.edit();
            editor.putBoolean("gestrue_enabled", false);
            editor.apply();
        }


        boolean gestureEnabled = mSP
                .getBoolean("gestrue_enabled", false);
        if (gestureEnabled) {
            mModifierPasswordLL.setVisibility(View.VISIBLE);
            mForgetPasswordLL.setVisibility(View.VISIBLE);

            // Row listeners are registered only while the lock is on, which is also the only time
            // the rows are visible.
            mModifierPasswordLL.setOnClickListener(this);
            mForgetPasswordLL.setOnClickListener(this);
        } else {
            mModifierPasswordLL.setVisibility(View.GONE);
            mForgetPasswordLL.setVisibility(View.GONE);
        }
        mGestureEnabledTB.setChecked(gestureEnabled);
        return gestureEnabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes after returning from the gesture activities, for example after result code 11
        // has removed the pattern.
        updateView();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gesture_enabled:
                // performClick flips the toggle and calls its listener. Tapping the whole row
                // therefore runs the tb_gesture_enabled case below, just like tapping the switch.
                mGestureEnabledTB.performClick();
                break;

            case R.id.tb_gesture_enabled:
                // isChecked already shows the new state here, because the toggle flips before its
                // click listener runs.
                SharedPreferences.Editor editor = mSP.edit();
                editor.putBoolean(
                        "gestrue_enabled",
                        mGestureEnabledTB.isChecked());
                editor.apply();

                if (mGestureEnabledTB.isChecked()) {
                    mModifierPasswordLL.setVisibility(View.VISIBLE);
                    mForgetPasswordLL.setVisibility(View.VISIBLE);
                    mModifierPasswordLL.setOnClickListener(this);
                    mForgetPasswordLL.setOnClickListener(this);
                    boolean isFirst = TextUtils.isEmpty(mSP.getString("Alp",null));
                    if (isFirst){
                        // No saved pattern exists yet, so drawing starts at once, after any lock
                        // the utilities still hold is cleared.
                        createLockerView(true);
                    }
                } else {
                    mModifierPasswordLL.setVisibility(View.GONE);
                    mForgetPasswordLL.setVisibility(View.GONE);
                    LockPatternUtils lockPatternUtils = IPlat4MApp.getApp().getLockPatternUtils();
                    if (lockPatternUtils != null){
                        // Only the LockPatternUtils lock is cleared here. "Alp" stays in the
                        // preferences, so switching back on skips creation and keeps the old
                        // pattern.
                        lockPatternUtils.clearLock();
                    }
                }
                break;

            case R.id.ll_modifier_password:
                OpenUnlockActivityAndWait();
                break;

            case R.id.ll_forget_password:

                // Clears the lock, then calls the app's exitUserInfo and enterPasswordLogin before
                // showing the re-login toast.
                LockPatternUtils lockPatternUtils = IPlat4MApp.getApp().getLockPatternUtils();
                if (lockPatternUtils != null){
                    lockPatternUtils.clearLock();
                }
                IPlat4MApp.exitUserInfo();
                IPlat4MApp.enterPasswordLogin();
                Toast.makeText(getActivity(),"请重新登陆",Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * When needClear is true, the current lock is cleared before drawing starts. The result
     * returns to onActivityResult as request 1.
     */
    public void createLockerView(boolean needClear){

        if (needClear){
            IPlat4MApp.getApp().getLockPatternUtils().clearLock();
        }
        Intent intent = new Intent(getActivity(), CreateGestureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //设置 isNeedShowClose 表示该 Activity 可以退出
        intent.putExtra("isNeedShowClose", true);
        startActivityForResult(intent, 1);
    }

    private void OpenUnlockActivityAndWait() {
        String pattern = mSP.getString("Alp",null);

        // With no stored pattern, the switch is forced off. The check below then fails and a new
        // pattern is created instead.
        if (TextUtils.isEmpty(pattern)){
            SharedPreferences.Editor editor = mSP.edit();
            editor.putBoolean("gestrue_enabled", false);
            editor.commit();
        }

        boolean isEnable = mSP.getBoolean("gestrue_enabled", false);
        if (isEnable && !TextUtils.isEmpty(pattern)) {
            /**
             * 验证密码
             */
            Intent intent = new Intent(getActivity(), UnlockGestureActivity.class);
            // The stored pattern string goes to the unlock screen as "pattern"; its result comes
            // back as request 2.
            intent.putExtra("pattern", pattern);
            //设置 isNeedShowClose 表示该 Activity 可以退出
            intent.putExtra("isNeedShowClose", true);
            //这里的true可以退出锁屏的页面
            intent.putExtra("canDoOnBackPress", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 2);
        } else {
            /**
             * 创建密码
             */
            createLockerView(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 1:
                // 本 Activity 设置返回值为 RESULT_CANCELED 表示第一次取消
                if (resultCode == Activity.RESULT_CANCELED) {
                    // updateView turns the switch off again if no pattern had been saved before
                    // the cancel.
                    updateView();
                }
                // 本 Activity 设置返回值为 RESULT_OK 表示第一次已经建立了，第二次也通过了
                else if (resultCode == Activity.RESULT_OK) {
                    byte[] pattern = data
                            .getByteArrayExtra("pattern");
                    if (pattern != null) {
                        // Each byte is appended as its decimal digits with no separator; for
                        // example, bytes {0, 1, 2, 5} are stored as "0125".
                        StringBuffer sb = new StringBuffer();
                        for (int i : pattern) {
                            sb.append(i);
                        }
                        SharedPreferences.Editor editor = mSP.edit();
                        editor.putString("Alp", sb.toString());
                        editor.commit();
                        // updateView re-reads both keys, and with "Alp" now set, the switch is no
                        // longer forced off.
                        updateView();
                    }
                }
                break;

            case 2:
                // 本 Activity 设置返回值为 -1（RESULT_OK） 表示第一输入密码通过
                if(resultCode == -1){
                    // Leads on to drawing a new pattern without clearing first; the new pattern
                    // replaces "Alp" through request 1.
                    createLockerView(false);
                }
                else if(resultCode == 11){
                    // 返回值为 11 表示忘记密码，清除 Alp值
                    SharedPreferences.Editor editor = mSP.edit();
                    // Writing null for a string key removes it, so the updateView that onResume
                    // runs next turns the lock off.
                    editor.putString("Alp", null);
                    editor.commit();
                }
                else if(resultCode == 12){
                    // 发生异常，提示重新登录
                    Util.toast(getActivity(),"发生异常，请重新登录");
                }
                break;

            default:
                break;
        }
    }

}
