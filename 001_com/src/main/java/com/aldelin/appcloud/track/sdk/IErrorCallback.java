package com.aldelin.appcloud.track.sdk;

/** Told why a map page could not be drawn. */
public interface IErrorCallback {
    void onError(String error);
}
