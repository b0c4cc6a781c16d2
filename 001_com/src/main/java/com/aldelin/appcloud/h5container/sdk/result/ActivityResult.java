package com.aldelin.appcloud.h5container.sdk.result;

import android.app.Activity;
import android.content.Intent;

/**
 * What a started activity handed back.
 */
public class ActivityResult {
    public final int resultCode;
    public final Intent intent;

    public ActivityResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }
}
