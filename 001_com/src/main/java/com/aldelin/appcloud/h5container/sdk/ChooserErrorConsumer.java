/*
 * Error handler for the chooser's activity-result stream. It answers the first pending upload
 * callback with a null result, then prints the stack trace.
 */
package com.aldelin.appcloud.h5container.sdk;

import io.reactivex.rxjava3.functions.Consumer;

class ChooserErrorConsumer implements Consumer<Throwable> {
    final H5FileChooser chooser;

    ChooserErrorConsumer(H5FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void accept(Throwable throwable) {
        chooser.doFileChosserResultNull();
        throwable.printStackTrace();
    }
}
