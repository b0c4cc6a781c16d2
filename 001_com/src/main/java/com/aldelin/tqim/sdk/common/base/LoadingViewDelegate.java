/*
 * Drives loading, empty and error overlays inside the content view of the activity or fragment it
 * was built for, and can also show a simple alert dialog. The host is held weakly, and the
 * delegate registers itself as the host's lifecycle observer so that onDestroy can drop those
 * references before the superclass cleanup runs. Each show method finds the root view through
 * getRootContentView, then finds or inflates its overlay once and caches it. showLoading also
 * hides the other two overlays. Hide methods act only on overlays already cached, so hiding one
 * that was never shown does nothing.
 */
package com.aldelin.tqim.sdk.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldelin.tqim.sdk.R;

import java.lang.ref.WeakReference;

/**
 * 简单加载弹窗视图代理
 */
public class LoadingViewDelegate extends ViewDelegateDefault implements LoadingBaseView {
    /**
     * Only one of the two host references is set, depending on which constructor ran.
     */
    protected WeakReference<Activity> mActivityRef;
    protected WeakReference<Fragment> mFragmentRef;
    /**
     * Overlay views are cached after their first lookup and reused by later show and hide calls.
     */
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    /**
     * Attached to the error overlay's retry button when that overlay is first inflated; may be
     * null.
     */
    private View.OnClickListener mClickRetry;

    public LoadingViewDelegate(FragmentActivity activity, View.OnClickListener retryClick) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);
        activity.getLifecycle().addObserver(this);
        mClickRetry = retryClick;
    }

    public LoadingViewDelegate(Fragment fragment, View.OnClickListener retryClick) {
        // The superclass receives the fragment's activity, which is null if the fragment is not
        // yet attached.
        super(fragment.getActivity());
        mFragmentRef = new WeakReference<>(fragment);
        fragment.getLifecycle().addObserver(this);
        mClickRetry = retryClick;
    }

    /**
     * Activity host is checked first; a fragment's getView is null before its view is created or
     * after it is destroyed, and then every show method returns early.
     */
    protected View getRootContentView() {
        if (mActivityRef != null && mActivityRef.get() != null) {
            return mActivityRef.get().findViewById(android.R.id.content);
        }
        if (mFragmentRef != null && mFragmentRef.get() != null) {
            return mFragmentRef.get().getView();
        }
        return null;
    }

    @Override
    public void showLoading() {
        if (!checkView()) {
            return;
        }
        View contentView = getRootContentView();
        if (contentView == null) {
            return;
        }
        // If no pb_loading view exists yet, the field stays null and the lookup is retried on the
        // next call.
        if (mLoadingView == null) {
            mLoadingView = contentView.findViewById(R.id.pb_loading);
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        // Loading replaces any empty or error state that is on screen.
        hideEmptyView();
        hideErrorView();
    }

    @Override
    public void showEmptyView() {
        showEmptyView(R.string.tqim_no_data);
    }

    public void showEmptyView(int msgResId) {
        if (!checkView()) {
            return;
        }
        View contentView = getRootContentView();
        if (contentView == null) {
            return;
        }
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
        // inflated view must be cached; a second findViewById for the stub would return null.
        if (mEmptyView == null) {
            ViewStub emptyVS = contentView.findViewById(R.id.tqim_vs_empty_view);
            if (emptyVS != null) {
                mEmptyView = emptyVS.inflate();
            }
        }

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            // The message is set on every call, so the cached overlay can show a different text
            // each time.
            TextView messageTV = mEmptyView.findViewById(R.id.tv_message);
            if (messageTV != null) {
                messageTV.setText(msgResId);
            }
        }
    }

    @Override
    public void showErrorView() {
        showErrorView(R.string.tqim_load_failure);
    }

    public void showErrorView(int msgResId) {
        if (!checkView()) {
            return;
        }
        View contentView = getRootContentView();
        if (contentView == null) {
            return;
        }
        // The retry listener is attached only at inflation, so a later change to mClickRetry would
        // not reach the button.
        if (mErrorView == null) {
            ViewStub errorVS = contentView.findViewById(R.id.tqim_vs_error_view);
            if (errorVS != null) {
                mErrorView = errorVS.inflate();
                View retry = mErrorView.findViewById(R.id.btn_retry);
                if (retry != null) {
                    retry.setOnClickListener(mClickRetry);
                }
            }
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
            TextView messageTV = mErrorView.findViewById(R.id.tv_message);
            if (messageTV != null) {
                messageTV.setText(msgResId);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (!checkView()) {
            return;
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (!checkView()) {
            return;
        }

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorView() {
        if (!checkView()) {
            return;
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public void showDialog(String title, String message,
                           DialogInterface.OnClickListener onOK,
                           DialogInterface.OnClickListener onCancel,
                           DialogInterface.OnClickListener onNeutral,
                           String textOK, String textCancel, String textNeutral) {
        if (!checkView()) {
            return;
        }

        // The dialog is built on the context held by the superclass.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContextRef.get());
        builder.setTitle(title)
                .setMessage(message);

        // A null label leaves that button out; the same holds for the cancel button below.
        if (textOK != null) {
            builder.setPositiveButton(textOK, onOK);
        }

        if (textCancel != null) {
            builder.setNegativeButton(textCancel, onCancel);
        }
        // The neutral button needs both a listener and a non-empty label.
        if (onNeutral != null && !textNeutral.isEmpty()) {
            builder.setNeutralButton(textNeutral, onNeutral);
        }

        builder.show();
    }

    @Override
    public void onDestroy() {
        // Both host references are cleared and nulled before the superclass cleanup, so later
        // calls see no root view.
        if (mActivityRef != null) {
            if (mActivityRef.get() != null) {
                mActivityRef.clear();
            }
            mActivityRef = null;
        }

        if (mFragmentRef != null) {
            if (mFragmentRef.get() != null) {
                mFragmentRef.clear();
            }
            mFragmentRef = null;
        }
        super.onDestroy();
    }
}
