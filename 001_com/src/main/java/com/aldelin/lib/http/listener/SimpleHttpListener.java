/*
 * Does nothing for every HttpListener callback, so a subclass overrides only the events it cares
 * about.
 */
package com.aldelin.lib.http.listener;

public class SimpleHttpListener implements HttpListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String t) {

    }

    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    public void onStop() {

    }
}
