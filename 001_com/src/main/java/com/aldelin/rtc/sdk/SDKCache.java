/*
 * Static state shared across the SDK: config overwrites the context, user and options that
 * RtcClient reads, so it must run before anything reads userInfo.
 */
package com.aldelin.rtc.sdk;

import android.content.Context;

import com.aldelin.rtc.sdk.auth.RtcUserInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.PeerConnection;

public class SDKCache {

    public static SDKOptions options;
    public static Context context;
    public static RtcUserInfo userInfo;
    public static List<PeerConnection.IceServer> turnServers;

    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void config(Context _context, RtcUserInfo _userInfo, SDKOptions _options) {
        context = _context;
        userInfo = _userInfo;
        options = _options;
    }
}
