/*
 * Shows a toggle for fingerprint unlock and keeps its state as the finger_enabled boolean in the
 * lockdemo SharedPreferences. Turning it on does not save right away: when the device supports
 * fingerprints, runs API 23 or later and has an enrolled finger, it opens FingerprintMainActivity
 * for a result, and only a RESULT_OK result stores true and checks the toggle. Turning it off
 * stores false at once. The toggle is refreshed from the stored flag when the view is set up and
 * on every onStart.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.view.FingerprintCore;
import com.renrirex.iplat4mandroid.view.FingerprintMainActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;

/**
 * 指纹界面碎片.
 */

public class FingerSettingsFragment extends BaseFragment implements View.OnClickListener {


    public static final String TAG = "FingerSettingsFragment";

    private ToggleButton mFingerEnabledTB;
    private SharedPreferences mSP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.fragment_finger_settings, container, false);
        return fView;
    }

    @Override
    public void initData() {
        super.initData();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
        // mSP is assigned here, before updateFingerEnable and the click handler read it; initView
        // is called from onViewCreated, so the preferences are ready before any click.
        mSP = requireActivity().getSharedPreferences("lockdemo", Context.MODE_PRIVATE);
        mFingerEnabledTB = (ToggleButton) view.findViewById(R.id.tb_finger_enabled);
        mFingerEnabledTB.setOnClickListener(v -> {

            if (mFingerEnabledTB.isChecked()) {
                try {
                    FingerprintCore fingerprintCore = new FingerprintCore(getActivity());
                    // Build.VERSION.SDK is the API level as a string; if parseInt throws, the
                    // catch below unchecks the toggle and stores false.
                    if (fingerprintCore.isSupport() && Integer.parseInt(Build.VERSION.SDK) >= 23) {
                        if (fingerprintCore.isHasEnrolledFingerprints()) {
                            Intent intent = new Intent(getActivity(), FingerprintMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("start_from", "from_finger_setting");
                            startActivityForResult(intent, 2);
                        } else {
                            // Unchecks the toggle without writing to preferences, so the stored
                            // flag keeps its previous value.
                            mFingerEnabledTB.setChecked(false);
                            IPlat4MApp.showOpenFingerPrintSettingDialog(getActivity(), R.string.notice, R.string.fingerprint_recognition_need_enrolled);
                        }
                    } else {
                        mFingerEnabledTB.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mFingerEnabledTB.setChecked(false);
                    SharedPreferences.Editor editor = mSP.edit();
                    editor.putBoolean("finger_enabled", false);
                    editor.apply();
                }
            } else {
                SharedPreferences.Editor editor = mSP.edit();
                // This branch runs only when the toggle is unchecked, so it always stores false.
                editor.putBoolean("finger_enabled", mFingerEnabledTB.isChecked());
                editor.apply();
            }
        });
        updateFingerEnable();
    }

    private void updateFingerEnable() {
        final boolean enableSwitch = mSP.getBoolean("finger_enabled", false);
        mFingerEnabledTB.setChecked(enableSwitch);
    }

    /**
     * Stores whatever the toggle shows now; both parameters are ignored.
     */
    public void onPurchased(boolean withFingerprint,
                            FingerprintManager.CryptoObject cryptoObject) {

        SharedPreferences.Editor editor = mSP.edit();
        editor.putBoolean("finger_enabled", mFingerEnabledTB.isChecked());
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode alone. -1 is Activity.RESULT_OK, which stores the flag as
        // enabled and checks the toggle.
        switch (resultCode) {
            // Result code 10 only logs, leaving the toggle and the stored flag as they are.
            case 10:
                //用户验证失败
                Log.i(TAG, "user failed");
                break;
            case 11:
                SharedPreferences.Editor editor = mSP.edit();
                // Result code 11 clears the Alp string entry and leaves finger_enabled untouched.
                editor.putString("Alp", null);
                editor.apply();
                break;
            case -1:

                SharedPreferences.Editor editor2 = mSP.edit();
                editor2.putBoolean("finger_enabled", true);
                editor2.apply();
                mFingerEnabledTB.setChecked(true);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-syncs the toggle with the stored flag each time the fragment starts.
        updateFingerEnable();
    }

}
