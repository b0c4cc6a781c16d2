/*
 * Implements the plugin check callback by only logging each event at error level under one tag.
 * onCheckError logs just the throwable's message, not its stack trace.
 */
package com.aldelin.pat.replugin.callback;

import android.util.Log;

import com.aldelin.appcloud.plugin.sdk.base.PluginCheckCallback;

/**
 * 默认的插件检查更新回调，只打印日志
 *
 */
public class DefaultPluginCheckCallback implements PluginCheckCallback {
    private static final String TAG = "PluginCheck";

    @Override
    public void onCheckStart() {
        Log.e(TAG, " onCheckStart: ");
    }

    @Override
    public void noUpdate() {
        Log.e(TAG, " noUpdate: ");
    }

    @Override
    public void onCheckError(Throwable throwable) {
        Log.e(TAG, " onCheckError: " + throwable.getMessage());
    }
}
