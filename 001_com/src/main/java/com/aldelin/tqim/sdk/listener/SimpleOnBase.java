/*
 * Implements OnBase with empty onError and onSuccess bodies, so a subclass can override just one
 * of them.
 */
package com.aldelin.tqim.sdk.listener;

import io.openim.android.sdk.listener.OnBase;

public class SimpleOnBase<T> implements OnBase<T> {
    @Override
    public void onError(int errCode, String errMsg) {

    }

    @Override
    public void onSuccess(T data) {

    }
}
