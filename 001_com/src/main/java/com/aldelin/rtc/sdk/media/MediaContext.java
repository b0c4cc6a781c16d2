/*
 * Base for the media classes: it holds the Android Context they are built with and a reportError
 * hook that only logs under the tag "RTC Media".
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;

public abstract class MediaContext implements Closeable {
    String TAG = "RTC Media";
    //定义了Context上下文环境
    protected final Context context;

    public MediaContext(Context context) {
        this.context = context;
    }

    protected void reportError(String errorMessage) {
        Log.e(TAG, errorMessage);
    }

    public Context getContext() {
        return context;
    }
}
