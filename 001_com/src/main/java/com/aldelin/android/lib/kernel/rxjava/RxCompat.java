package com.aldelin.android.lib.kernel.rxjava;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;

/**
 * RxJava 辅助
 */
public final class RxCompat {
    private RxCompat() {
    }

    /**
     * Runs the action when a value or an error arrives, e.g. to close a loading dialog.
     */
    public static <T> ObservableTransformer<T, T> doOnNextOrError(Action action) {
        return upstream -> upstream.doOnNext(t -> action.run()).doOnError(e -> action.run());
    }
}
