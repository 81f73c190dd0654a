/*
 * Runs the fingerprint prompt as a dialog for FingerprintMainActivity, the host it casts its
 * activity to in onAttach. onCreateView builds the view and a FingerprintUiHelper; if fingerprint
 * auth is unavailable it posts reLogin, which drops the login flag and switches to password login.
 * In the FINGERPRINT stage the helper listens between onResume and onPause, using the crypto
 * object set beforehand. A successful scan reports to the host through onPurchased, while a helper
 * error, or too many failed password results in onActivityResult, asks the user to confirm and
 * then clears user info and returns to password login.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4m_base.utils.fingerprint.FingerprintUiHelper;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.application.TimeCalculateActivityLifecycleCallbacks;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.FingerprintMainActivity;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;

import java.util.HashMap;

/**
 * 指纹弹窗碎片.
 */

public class FingerprintAuthenticationDialogFragment extends DialogFragment
        implements FingerprintUiHelper.Callback {

    private Button mCancelButton;//取消键

    private FingerprintUiHelper fingerprintUiHelper;
    private FingerprintMainActivity mFingerprintMainActivity;

    /**
     * Defaults to FINGERPRINT; setStage only affects the layout if it is called before
     * onCreateView, the only place updateStage runs.
     */
    private Stage mStage = Stage.FINGERPRINT;
    /**
     * Starts at 1, not 0, so failed password results raise it to 2, 3, 4 and 5 and the limit of 5
     * is reached on the fourth failure; after a success resets it to 0, five failures are needed.
     */
    private int mTimes = 1;
    private FingerprintManager.CryptoObject cryptoObject;
    private View mFingerprintContent;
    private View mBackupContent;
    private static final int PASSWORD_ERROR_MAX_TIMES = 5;

    public enum Stage {
        FINGERPRINT,//指纹登陆
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD//密码登陆
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with mTimes and mStage, across configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        mCancelButton = (Button) v.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        mFingerprintContent = v.findViewById(R.id.fingerprint_container);
        mBackupContent = v.findViewById(R.id.backup_container);
        updateStage();
        // onAttach runs before onCreateView, so mFingerprintMainActivity is already set when its
        // system service is fetched here.
        fingerprintUiHelper = new FingerprintUiHelper(
                mFingerprintMainActivity.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);
        if (!fingerprintUiHelper.isFingerprintAuthAvailable()) {
            // Posted to the view's queue, so reLogin runs only after onCreateView has returned the
            // view.
            v.post(this::reLogin);
        }

        return v;
    }
    /**
     * 重新登陆
     */
    private void reLogin() {
        fingerprintUiHelper.stopListening();
        IPlat4MApp.clearLoginFlag();
        IPlat4MApp.enterPasswordLogin();
        dismissAllowingStateLoss();
    }

    /**
     * Clear LoginInfo
     */
    private void clearLoginInfo() {
        fingerprintUiHelper.stopListening();
        // Unlike reLogin, this calls exitUserInfo rather than clearLoginFlag before switching to
        // password login.
        IPlat4MApp.exitUserInfo();
        IPlat4MApp.enterPasswordLogin();
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; a resultCode of -1 (RESULT_OK) counts as a passed
        // password check.
        if (requestCode == 0) {
            if (resultCode == -1) {
                //直接成功
                mFingerprintMainActivity.onPurchased(false, null);
                mTimes = 0;
            } else {
                Toast.makeText(getActivity(), R.string.sys_pwd_recognition_failed, Toast.LENGTH_SHORT).show();
                mTimes++;
                //密码错误
                if (mTimes >= PASSWORD_ERROR_MAX_TIMES) {
                    // If the activity is gone or finishing, the warning is skipped and mTimes
                    // stays at or above the limit, so the next failure tries again.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getActivity().getString(R.string.notice))
                                .setMessage(getActivity().getString(R.string.finger_error_max_times))
                                .setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearLoginInfo();
                                        mFingerprintMainActivity.finish();
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            // Listening starts only in the FINGERPRINT stage, but onPause stops it in every stage.
            fingerprintUiHelper.startListening(cryptoObject);
        }
    }

    public void setStage(Stage stage) {
        this.mStage = stage;
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintUiHelper.stopListening();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFingerprintMainActivity = (FingerprintMainActivity) getActivity();

    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.txt_cancel);
                mFingerprintContent.setVisibility(View.VISIBLE);
                mBackupContent.setVisibility(View.GONE);
                break;
            // The other two stages leave the view as inflated.
            case NEW_FINGERPRINT_ENROLLED:
                break;
            case PASSWORD:
                break;
        }
    }

    @Override
    public void onAuthenticated() {
        mFingerprintMainActivity.onPurchased(true, cryptoObject);
        // The dialog is dismissed only when the app is in the foreground; otherwise it stays shown
        // after onPurchased has been called.
        if (TimeCalculateActivityLifecycleCallbacks.isAppOnForeground(getActivity())) {//立即结束
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.notice))
                    .setMessage(getActivity().getString(R.string.finger_error_max_times))
                    .setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearLoginInfo();
                            mFingerprintMainActivity.finish();
                            dismissAllowingStateLoss();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 解绑
     * @param context :context
     */
    public void unBound(Context context) {
        // Builds a post request for the delete method of the MPAM03 service in the platmbs
        // project, with one result block holding a single row of deviceId and userId.
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("serviceName", "MPAM03");
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("methodName", "delete");
        eiInfo.set("requestType", "post");
        EiBlockMeta careerMeta = new EiBlockMeta();
        careerMeta.addMeta(new EiColumn("deviceId"));
        careerMeta.addMeta(new EiColumn("userId"));
        EiBlock block = new EiBlock("result");
        block.addBlockMeta(careerMeta);
        HashMap deviceInfoMap = new HashMap();
        deviceInfoMap.put("deviceId", TelUtils.getDeviceIdOrUUID(context));
        deviceInfoMap.put("userId", UserSession.getUserSession().getUserId());
        block.addRow(deviceInfoMap);
        eiInfo.addBlock(block);
        // Passes the name unBoundCallBack as the method to receive the reply, so renaming that
        // method means changing this string too.
        IPlat4MBoundHelper.getInstance().callService(eiInfo, context, "unBoundCallBack");
    }

    public void unBoundCallBack(EiInfo eiInfo) {
        // Status 1 is treated as success; any other status leads to no action.
        if (eiInfo.getStatus() == 1) {
            // 解绑成功
            eiInfo.getMsg();
        }
    }

}
