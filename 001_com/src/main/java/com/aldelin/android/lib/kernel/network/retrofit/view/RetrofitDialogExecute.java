/*
 * Runs an RxJava Observable on the io scheduler and delivers its results on the Android main
 * thread to a caller's Observer, optionally showing a DialogFragment while the call runs. execute
 * stores both arguments, shows the dialog when hasDialog is set, and then subscribes an inner
 * Observer. That observer forwards values, converts errors through handleException and hides the
 * dialog on completion. Subclasses build the dialog in buildDialogFragment, which
 * getDialogFragment calls once and caches, and they react to failures in onErrorExecute. The
 * FragmentManager is held by soft reference and needs to be set through a constructor or setter
 * before a dialog is shown.
 */
package com.aldelin.android.lib.kernel.network.retrofit.view;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.aldelin.android.lib.network.error.HttpException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class RetrofitDialogExecute implements RetrofitViewExecuteInf {

    /**
     * The inner observer's onSubscribe sets this; cancel disposes it and clear drops it.
     */
    protected Disposable       disposable;
    protected Observable       observable;
    protected Observer         observer;

    protected DialogFragment mDialogFragment;
    /**
     * With a soft reference the garbage collector may clear the manager under memory pressure, and
     * getFragmentManager then returns null.
     */
    public SoftReference<FragmentManager> fragmentManager;
    /**
     * When setHaveDialog(false) is called, execute skips showing the dialog.
     */
    public boolean hasDialog = true;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = new SoftReference<>(fragmentManager);
    }

    public RetrofitDialogExecute() {
    }

    /**
     * A null activity leaves fragmentManager unset.
     */
    public RetrofitDialogExecute(AppCompatActivity activity) {
        if (activity != null) {
            this.fragmentManager = new SoftReference<>(activity.getSupportFragmentManager());
        }
    }

    public void setHaveDialog(boolean hasDialog){
        this.hasDialog=hasDialog;
    }
    public void setActivity(AppCompatActivity activity) {
        if (activity != null) {
            this.fragmentManager = new SoftReference<>(activity.getSupportFragmentManager());
        }

    }

    public FragmentManager getFragmentManager() {
        return fragmentManager.get();
    }

    @Override
    public void execute(Observable _observable, Observer _observer) {
        observable = _observable;
        observer = _observer;

        // The dialog is shown on the caller's thread before subscribing, so it is already visible
        // while the request runs.
        if(hasDialog){
            showDialogFragment();
        }

        // subscribeOn and unsubscribeOn put both the work and its disposal on io; observeOn
        // delivers every callback below on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object value) {
                        // Null values are dropped. An exception thrown by the caller's onNext is
                        // routed into this observer's onError, so it reaches the caller as an
                        // HttpException, just like a network failure.
                        if (value != null) {
                            try {
                                observer.onNext(value);
                            } catch (Exception e) {
                                onError(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The raw throwable is mapped once, then given first to the caller's
                        // observer and then to onErrorExecute; this path does not dismiss the
                        // dialog.
                        HttpException errorException = handleException(e);

                        if (RetrofitDialogExecute.this.observer != null) {
                            RetrofitDialogExecute.this.observer.onError(errorException);
                        }
                        onErrorExecute(errorException);
                    }

                    @Override
                    public void onComplete() {
                        if (RetrofitDialogExecute.this.observer != null) {
                            RetrofitDialogExecute.this.observer.onComplete();
                        }

                        // The dialog is dismissed here, on the completion path.
                        dismissDialogFragment();
                    }
                });
    }

    public abstract void onErrorExecute(Throwable errorException);

    /**
     * Known exception types are checked first, then the message text. The timeout check has to
     * stay ahead of InterruptedIOException because SocketTimeoutException is its subclass and
     * would otherwise be reported as a thread interruption. A null or empty message gives the
     * generic text, a message starting with "unexpected end of stream" gives REQUEST_FAILURE, and
     * any other message is passed through unchanged.
     */
    public HttpException handleException(Throwable e) {
        if (e == null) return new HttpException("未知错误");
        if (e instanceof SocketTimeoutException) {
            return new HttpException(408, HttpException.TIMEOUT_MSG);
        } else if (e instanceof SocketException) {
            return new HttpException(HttpException.SOCKET_EXCEPTION);
        } else if (e instanceof ConnectException) {
            return new HttpException(HttpException.CONNECT_EXCEPTION);
        } else if (e instanceof UnknownHostException) {
            return new HttpException(HttpException.NETWORK_NOT_NORMAL);
        } else if (e instanceof InterruptedIOException) {
            return new HttpException(HttpException.THREAD_INTERRUPTED);
        } else if ("\"message\":\"帐号失效".equals(e.getMessage())) {
            return new HttpException(HttpException.ACCOUNT_INVALIDATION);
        }

        if (TextUtils.isEmpty(e.getMessage())) {
            return new HttpException("未知错误");
        } else if (e.getMessage().startsWith("unexpected end of stream")) {
            return new HttpException(HttpException.REQUEST_FAILURE);
        } else {
            return new HttpException(e.getMessage());
        }
    }

    public abstract void showMessageToDialog(String mes);

    public void showDialogFragment() {
        getDialogFragment().show(getFragmentManager(), "");
    }

    public void dismissDialogFragment() {
        // Dismissal is skipped when no dialog could be built or the dialog has no FragmentManager,
        // meaning it was never shown or was already removed. Dismissing with state loss allowed
        // still works after the host has saved its state.
        if (getDialogFragment() != null && getDialogFragment().getFragmentManager() != null) {
            getDialogFragment().dismissAllowingStateLoss();
        }
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }

    /**
     * This releases the dialog, the fragment manager and the disposable without disposing the
     * subscription, so cancel has to come first if a running request should stop.
     */
    public void clear() {
        mDialogFragment = null;
        fragmentManager.clear();
        fragmentManager = null;
        disposable = null;
    }

    public abstract DialogFragment buildDialogFragment();

    /**
     * Builds the dialog once and reuses it until clear resets mDialogFragment to null.
     */
    public DialogFragment getDialogFragment() {
        if (mDialogFragment == null) {
            mDialogFragment = buildDialogFragment();
        }
        return mDialogFragment;
    }
}
