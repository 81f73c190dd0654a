/*
 * Requests a verification code for the number passed under "mobile", then binds that number once
 * the user enters the code. onCreateView creates a 60-second TimeCount before calling
 * sendVerificationCode, which starts the countdown and calls service MM06, method
 * sendVerificationCode. The countdown keeps the resend button unclickable until it finishes.
 * Binding sends the number and code to method bindMobileByCode, and a successful reply with a
 * message leads to HomeActivity in a cleared task. Replies arrive through IPlat4MBoundHelper in
 * the callbacks named by string in each callService call.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;

import java.util.Map;

public class FlowAllowanceVerifyFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "FlowAllowanceVerify";

    private EditText mMsgET;
    private static final CharSequence MOBILE_NOT_BUNDLE = "0";
    private static final String BIND_MOBILE = "bindMobile";
    private static final String VERIFICATION_CODE = "verificationCode";
    private static final String RESULT_FALSE = "false";

    /**
     * Set by initBundle and shown unmasked in tv_bundled_phone. Every request sends it under
     * "bindMobile".
     */
    private String mMobile = null;

    private ImageView mIvMsgDel;
    private Button mSendLaterBT;

    private TimeCount mTimeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_flow_allowance_verify, container, false);
        initView(view);
        initData();
        // This must be created before sendVerificationCode, which starts it. A 60000 ms span with
        // 1000 ms steps gives about one tick per second for a minute.
        mTimeCount = new TimeCount(60000, 1000);
        // The first code is requested as soon as the view is created, without any user click.
        sendVerificationCode();
        return view;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        mMobile = bundle.getString("mobile");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mMsgET = (EditText) view.findViewById(R.id.et_verify_msg);

        TextView textView = (TextView)view.findViewById(R.id.tv_bundled_phone);
        textView.setText(mMobile);

        mIvMsgDel = (ImageView) view.findViewById(R.id.iv_msg_del);
        mSendLaterBT = (Button)view.findViewById(R.id.bt_sender_later);

        view.findViewById(R.id.bt_bundle_by_code).setOnClickListener(this);
        mIvMsgDel.setOnClickListener(this);
        mSendLaterBT.setOnClickListener(this);

        mMsgET.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().trim().length() > 0) {
                    mIvMsgDel.setVisibility(View.VISIBLE);
                } else {
                    mIvMsgDel.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    @Override
    public void onClick(View view) {
            super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_bundle_by_code:
                // Only blankness is checked here; no length or digit check is made before the
                // request.
                if (!Utils.isNullEmptyBlank(mMsgET.getText().toString())) {
                    bindMobileByCode();
                } else {
                    IPlat4MApp.showToast(R.string.please_input_msg_code);
                }
                break;

            case R.id.bt_sender_later: // 重新发送验证码
                // While the countdown runs, onTick keeps this button unclickable, so a resend
                // becomes possible again once onFinish restores it.
                sendVerificationCode();
                break;

            case R.id.iv_msg_del:
                mMsgET.setText("");
                break;

            default:
                break;
        }

    }

    // 发送验证码
    private void sendVerificationCode() {
        // The countdown starts before the request and regardless of the reply, so a failed send
        // still blocks resending for the full minute.
        mTimeCount.start();

        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MM06");
        eiInfo.set("methodName", "sendVerificationCode");
        eiInfo.set(BIND_MOBILE, mMobile);
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "sendVerificationCodeCallBack");
    }

    public void sendVerificationCodeCallBack(EiInfo eiInfo){
        Log.i(TAG, "sendVerificationCodeCallBack = " + EiInfo2Json.toJsonString(eiInfo));
        if(eiInfo.getStatus() == 1) {
            Map<String, String> map = eiInfo.getAttr();
            if (map != null) {
                // Only a "false" result is reported, as a toast with the server message; any other
                // result produces no output.
                if (map.get("result").equals(RESULT_FALSE)) {
                    IPlat4MApp.showToast(eiInfo.getMsg());
                }
            }
        }
    }

    // 验证使用验证码绑定手机号
    private void bindMobileByCode() {
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MM06");
        eiInfo.set("methodName", "bindMobileByCode");
        eiInfo.set(BIND_MOBILE, mMobile);
        // The code is read from the field at send time, exactly as typed, without trimming.
        eiInfo.set(VERIFICATION_CODE, mMsgET.getText().toString());
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "bindMobileByCodeCallBack");
    }

    public void bindMobileByCodeCallBack(EiInfo eiInfo){
        Log.i(TAG, "bindMobileByCodeCallBack = " + EiInfo2Json.toJsonString(eiInfo));
        // Acts only on status 1 with a non-null attribute map. "false" gives a toast. Any other
        // result with a non-blank message opens a dialog whose confirm button leaves this flow.
        if(eiInfo.getStatus() == 1){
            Map<String, String> map = eiInfo.getAttr();

            if (map != null) {
                if (map.get("result").equals(RESULT_FALSE)) { // 如果返回的是 false
                    IPlat4MApp.showToast(eiInfo.getMsg()); // 返回提示信息
                } else {
                    String msg = eiInfo.getMsg(); // 返回提示信息
                    if (!Utils.isNullEmptyBlank(msg)) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("提示")
                                .setIcon(R.mipmap.baowu_icon)
                                .setMessage(msg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent allowanceUnbundle = new Intent(getContext(), HomeActivity.class);
                                        // NEW_TASK combined with CLEAR_TASK clears the current
                                        // task, so Back does not return to this flow. The value 4
                                        // is passed under "showPage" for HomeActivity to read.
                                        allowanceUnbundle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        allowanceUnbundle.putExtra("showPage", 4);

                                        startActivity(allowanceUnbundle);
                                    }
                                }).create().show();
                    }
                }
            }
        }
    }

    /**
     * An inner class, not a static one, so its callbacks can reach mSendLaterBT and the fragment's
     * getActivity and getContext.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // getActivity() returns null once the fragment is detached, and this check stops ticks
            // from touching the button then.
            if (getActivity() != null) {
                mSendLaterBT.setClickable(false);
                // The remaining time is shown in whole seconds by integer division: 59999 ms shows
                // (59) and 999 ms shows (0).
                mSendLaterBT.setText(getContext().getResources().getString(R.string.send_later) + "(" + millisUntilFinished / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                mSendLaterBT.setText("重新发送");
                mSendLaterBT.setClickable(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick and onFinish calls for this fragment after it is
        // destroyed.
        mTimeCount.cancel();
    }



}
