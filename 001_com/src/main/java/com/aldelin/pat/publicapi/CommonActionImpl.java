/*
 * Serves as the action handler type that APIService dispatches to; as written, each method does
 * nothing or returns null unless a subclass overrides it.
 */
package com.aldelin.pat.publicapi;

import com.aldelin.pat.AsyncDataListener;

import java.util.Map;

public class CommonActionImpl {
    public void doWork(Map params) {

    }

    public String getData(Map params) {
        return null;
    }

    public void getDataAsync(Map params, AsyncDataListener asyncDataListener) {

    }
}
