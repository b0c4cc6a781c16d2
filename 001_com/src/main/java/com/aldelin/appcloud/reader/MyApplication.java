/*
 * Application subclass whose onCreate adds nothing to the framework default.
 */
package com.aldelin.appcloud.reader;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
