package com.aldelin.appcloud.track.sdk;

import android.content.Context;

/** Starts and stops the location service that feeds the track SDK. */
public interface ILocationServiceManager {
    void startLocationService(Context context);

    void stopLocationService(Context context);

    boolean isServiceRunning(Context context);
}
