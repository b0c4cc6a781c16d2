package com.aldelin.pat.publicapi;

/**
 * The answer of an asynchronous plug-in API call, delivered on the main thread.
 */
public interface ApiListener {
    void onResult(int code, String result);
}
