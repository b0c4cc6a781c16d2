/*
 * Logs messages at error level under one fixed tag, and only in debug builds.
 */
package com.aldelin.pat.uitls;

import android.util.Log;

import com.aldelin.pat.BuildConfig;

public final class Debug {

    private Debug() {
        //no instance
    }

    public static void log(Object msg) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        // A null message is logged as the text "null" instead of calling toString on it.
        String content = msg == null ? "null" : msg.toString();
        Log.e("sgpc_Messge", content);
    }

}
