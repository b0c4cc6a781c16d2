/*
 * Stand-in for Huawei HMS push's ActivityMgr (a device push service): a plain holder of the app
 * HMS push would track activities in.
 */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    public void init(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }
}
