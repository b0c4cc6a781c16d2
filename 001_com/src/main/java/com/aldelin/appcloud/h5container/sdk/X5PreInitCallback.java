/*
 * Receives the X5 SDK's pre-initialization callbacks. Core-init completion is ignored; view-init
 * completion logs its flag and stores it in X5Manager.x5Initialized, which isX5Ready returns.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

class X5PreInitCallback implements QbSdk.PreInitCallback {
    final X5Manager owner;

    X5PreInitCallback(X5Manager owner) {
        this.owner = owner;
    }

    @Override
    public void onCoreInitFinished() {
    }

    /**
     * 预初始化结束 *
     *
     * @param arg0 x5 是否初始化完成的状态，
     */
    @Override
    public void onViewInitFinished(boolean arg0) {
        Log.e("x5", " onViewInitFinished is " + arg0);
        owner.x5Initialized=arg0;
    }
}
