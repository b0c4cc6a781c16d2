package com.aldelin.appcloud.h5container.ability.utils.callback;

/**
 * Events of a fingerprint check; lastTime is how many tries are left.
 */
public interface FingerPrintCallback {
    void onCheckStart();

    void onFailed(String reason, int lastTime);

    void onSuccess(String msg);

    void onHelpMessage(String help);

    void onError(String msg);
}
