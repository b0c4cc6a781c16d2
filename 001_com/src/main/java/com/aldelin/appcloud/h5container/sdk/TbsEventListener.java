/*
 * Listener that X5Manager registers with the X5 SDK. It only logs download-finish, install-finish
 * and download-progress codes under the tag "x5" and changes no state.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.util.Log;

import com.tencent.smtt.sdk.TbsListener;

class TbsEventListener implements TbsListener {
    final X5Manager owner;

    TbsEventListener(X5Manager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinish(int code) {
        Log.e("x5", "onDownloadFinish code=" + code);
    }

    @Override
    public void onInstallFinish(int code) {
        Log.e("x5", "onInstallFinish code=" + code);
    }

    @Override
    public void onDownloadProgress(int code) {
        Log.e("x5", "onDownloadProgress progress=" + code);
    }
}
