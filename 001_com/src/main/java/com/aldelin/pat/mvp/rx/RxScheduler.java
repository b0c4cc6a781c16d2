/*
 * Static helpers that build reusable Rx transformers. Each one moves subscription work onto the io
 * scheduler and delivers results on the Android main thread, with Observable and Flowable
 * variants. One variant also shows a viewer's loading dialog while the stream runs. The private
 * constructor keeps the class from being instantiated.
 */
package com.aldelin.pat.mvp.rx;

import com.aldelin.android.mvp.library.viewer.Viewer;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxScheduler {

    private RxScheduler() {
    }

    public static <T> ObservableTransformer<T, T> obsIo2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> floIo2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The later subscribeOn(mainThread) decides where doOnSubscribe runs, so the dialog opens on
     * the main thread while the earlier subscribeOn(io) still runs the source on io. doFinally
     * closes the dialog after completion, error or disposal.
     */
    public static <T> ObservableTransformer<T, T> obsIo2MainWithLoading(Viewer viewer) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> viewer.showLoadingDialog(""))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(viewer::cancelLoadingDialog);
    }


}
