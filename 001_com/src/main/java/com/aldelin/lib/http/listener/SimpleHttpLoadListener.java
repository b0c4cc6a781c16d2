/*
 * Gives an empty body for each HttpLoadListener callback, including loading progress, so a
 * subclass can override just the ones it needs.
 */
package com.aldelin.lib.http.listener;

public class SimpleHttpLoadListener implements HttpLoadListener {
    @Override
    public void loading(int progress, long downloadSize, long totalSize) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onFailure(Throwable e) {

    }
}
