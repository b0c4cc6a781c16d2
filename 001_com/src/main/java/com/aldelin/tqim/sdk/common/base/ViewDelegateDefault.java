package com.aldelin.tqim.sdk.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

/**
 * The plain view delegate: a blocking wait dialog over a weakly held context, closed when the
 * owner's lifecycle ends.
 */
public class ViewDelegateDefault implements BaseView, LifecycleObserver {
    protected WeakReference<Context> mContextRef;
    private ProgressDialog mWaitingDialog;

    public ViewDelegateDefault(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    /** False once the context is gone or its activity is finishing. */
    protected boolean checkView() {
        Context context = mContextRef == null ? null : mContextRef.get();
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Override
    public void showWaitingDialog() {
        if (!checkView()) {
            return;
        }
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(mContextRef.get());
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.show();
    }

    @Override
    public void hideWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public Context context() {
        return mContextRef == null ? null : mContextRef.get();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        hideWaitingDialog();
        mWaitingDialog = null;
        if (mContextRef != null) {
            mContextRef.clear();
        }
    }
}
