package com.aldelin.pat.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldelin.pat.R;

/**
 * Runs one fingerprint check with the system's fingerprint service while a dialog asks for the
 * finger; the result goes to the FingerprintCallback. build() starts it, reStart() starts it
 * again, onDestory() stops it.
 */
public class FingerprintVerifyManager {

    private final Activity mActivity;
    private final FingerprintCallback mCallback;
    private final int mColor;
    private CancellationSignal mCancellationSignal;
    private AlertDialog mDialog;
    private TextView mTipView;

    private FingerprintVerifyManager(Builder builder) {
        mActivity = builder.activity;
        mCallback = builder.callback;
        mColor = builder.color;
        start();
    }

    @SuppressWarnings("deprecation")
    private void start() {
        FingerprintManager manager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            mCallback.onHwUnavailable();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            mCallback.onNoneEnrolled();
            return;
        }
        showDialog();
        mCancellationSignal = new CancellationSignal();
        manager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    return;
                }
                dismissDialog();
                mCallback.onError(errorCode, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationFailed() {
                mTipView.setText(R.string.finger_verify_failed_tip);
                mCallback.onFailed();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dismissDialog();
                mCallback.onSucceeded();
            }
        }, null);
    }

    private void showDialog() {
        mTipView = new TextView(mActivity);
        mTipView.setText(R.string.finger_verify_tip);
        mTipView.setTextColor(mColor);
        int padding = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
        mTipView.setPadding(padding, padding, padding, padding);
        mDialog = new AlertDialog.Builder(mActivity)
                .setView(mTipView)
                .setCancelable(false)
                .setNegativeButton(R.string.common_cancel, (d, w) -> {
                    cancel();
                    mCallback.onCancel();
                })
                .setPositiveButton(R.string.finger_use_pwd, (d, w) -> {
                    cancel();
                    mCallback.onUsepwd();
                })
                .create();
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void cancel() {
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
    }

    /** Starts the check again after a failed login. */
    public void reStart() {
        cancel();
        dismissDialog();
        start();
    }

    /** Stops the check and closes its dialog. */
    public void onDestory() {
        cancel();
        dismissDialog();
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private int color;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder fingerprintColor(int color) {
            this.color = color;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
