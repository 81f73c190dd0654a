/*
 * Ties one fingerprint authentication session to a dialog's icon and text. startListening opens a
 * session with a new CancellationSignal, and the framework then calls the overridden callbacks,
 * which update the UI. Only success and errors reach the Callback. stopListening cancels the
 * session and sets mSelfCancelled, so the error that the cancel produces is ignored.
 */
package com.renrirex.iplat4m_base.utils.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;

/**
 * 监听指纹传感器，并把结果显示在指纹弹窗的图标与提示文字上.
 * 识别成功回调 onAuthenticated；传感器报错（如多次失败后被锁定）回调 onError.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    /** stopListening 自己取消时，不把取消当作错误 */
    private boolean mSelfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * 有传感器且已录入指纹时才能用指纹认证.
     */
    public boolean isFingerprintAuthAvailable() {
        try {
            // A missing manager, or a SecurityException such as one caused by a missing
            // permission, counts as not available.
            return mFingerprintManager != null
                    && mFingerprintManager.isHardwareDetected()
                    && mFingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // A new signal is made for each session, because a cancelled CancellationSignal stays
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        // Flags are 0, and the null handler means callbacks arrive on the main looper.
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        show(R.drawable.ic_fingerprint, R.string.fingerprint_hint);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            // The flag is set before cancel(), so the error callback that the cancel triggers is
            // dropped.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (mSelfCancelled) {
            return;
        }
        showError(errString);
        mCallback.onError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages only show a hint; the sensor keeps listening.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match only shows an error; the session stays open.
        showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The session is over, so a later stopListening does nothing.
        mCancellationSignal = null;
        show(R.drawable.ic_fingerprint_success, R.string.fingerprint_success);
        mCallback.onAuthenticated();
    }

    private void show(int iconRes, int textRes) {
        mIcon.setImageResource(iconRes);
        mErrorTextView.setText(textRes);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
    }

    public interface Callback {

        void onAuthenticated();

        void onError();
    }
}
