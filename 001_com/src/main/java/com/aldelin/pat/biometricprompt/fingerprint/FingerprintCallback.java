package com.aldelin.pat.biometricprompt.fingerprint;

/**
 * What a fingerprint check reports to its screen.
 */
public interface FingerprintCallback {

    /** The device has no usable fingerprint hardware. */
    void onHwUnavailable();

    /** No fingerprint is enrolled. */
    void onNoneEnrolled();

    /** The finger matched. */
    void onSucceeded();

    /** A finger was read but did not match; the check goes on. */
    void onFailed();

    /** The user chose the password instead. */
    void onUsepwd();

    /** The user closed the check. */
    void onCancel();

    /** The check ended with an error (e.g. too many attempts). */
    void onError(int msgId, String message);
}
