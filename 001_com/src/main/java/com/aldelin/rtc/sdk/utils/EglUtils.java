package com.aldelin.rtc.sdk.utils;

import org.webrtc.EglBase;

/**
 * The one EGL context that the codecs, capturers and views of the SDK share.
 */
public class EglUtils {
    private static EglBase rootEglBase;

    public static synchronized EglBase.Context getRootEglBaseContext() {
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        return rootEglBase.getEglBaseContext();
    }
}
