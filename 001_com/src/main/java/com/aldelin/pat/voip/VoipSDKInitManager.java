/*
 * Sets up the VoIP calling stack from the server configuration. init returns early unless that
 * configuration enables it; otherwise it builds one VoipConfig holding the user identity, access
 * key, host and port, and initialises VoipManagerCompat with it. It then derives RtcClient options
 * from the same config, so both layers use one host and port. Any exception from either init call
 * is printed and swallowed, so startup continues with VoIP only partly set up or not set up.
 * destroyVoIP shuts down the VoIP manager first, then the message-push manager.
 */
package com.aldelin.pat.voip;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserInfo;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.hostlib.providers.pojo.TQVoipConfig;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.voip.invite.VoipInviteMemberProvider;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.SDKOptions;
import com.aldelin.rtc.sdk.auth.RtcUserInfo;

public class VoipSDKInitManager {

    private VoipSDKInitManager() {
    }

    /**
     * Callers can invoke this unconditionally: when useTqVoip() is false, neither SDK is touched.
     */
    public static void init(Context context, String userId, String displayName, String fullOrgName, String key) {
        ServerConfigInfo serverConfigInfo = ServerConfigManager.getServerConfig();
        if (!serverConfigInfo.useTqVoip()) {
            return;
        }

        initVoip(context, userId, displayName, fullOrgName, key);
    }

    private static void initVoip(Context context, String userId, String displayName, String fullOrgName, String key) {
        ServerConfigInfo serverConfigInfo = ServerConfigManager.getServerConfig();
        TQVoipConfig tqVoipConfig = serverConfigInfo.getTqVoipConfig();
        VoipConfig.Builder builder = new VoipConfig.Builder();
        // A null signaling path and a false server-address flag make getRtcSdkOptions keep the
        // SDKOptions default signalingUrl and pass false through. Both timeouts are 10 * 1000L =
        // 10000.
        VoipConfig config = builder.setUseNewMsgPush(true)
                .setNotificationIconRes(R.mipmap.ic_launcher)
                .setUserInfo(new VoipUserInfo(userId, displayName, fullOrgName))
                .setInviteMemberProvider(new VoipInviteMemberProvider())
                .setAccessKey(key)
                .setWebRtcServerHost(tqVoipConfig.getVoipHost())
                .setWebRtcServerPort(tqVoipConfig.getVoipPort())
                .setWebRtcSignalingPath(null)
                .setWebRtcUseServerAddressParam(false)
                .setAnswerTimeout(10 * 1000L)
                .setInviteTimeout(10 * 1000L)
                .build();
        try {
            VoipManagerCompat.getInstance().init(context.getApplicationContext(), config);

            // Runs only if the VoipManagerCompat init above did not throw. The options are read
            // back from the built config rather than from tqVoipConfig, so the two SDKs cannot
            // disagree.
            SDKOptions options = getRtcSdkOptions(config);
            RtcClient.init(context, new RtcUserInfo(userId, displayName, "test-token"), options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the host as is. A port of 0 or less leaves the SDKOptions default port. A non-empty
     * signaling path gets a leading slash if it lacks one: "call" becomes "/call", while "/call"
     * stays unchanged.
     */
    private static SDKOptions getRtcSdkOptions(VoipConfig voipConfig) {
        SDKOptions sdkOptions = new SDKOptions();
        sdkOptions.serverIp = voipConfig.getWebRtcServerHost();
        if (voipConfig.getWebRtcServerPort() > 0) {
            sdkOptions.serverPort = voipConfig.getWebRtcServerPort();
        }
        if (!TextUtils.isEmpty(voipConfig.getWebRtcSignalingPath())) {
            sdkOptions.signalingUrl = voipConfig.getWebRtcSignalingPath();
            if (!sdkOptions.signalingUrl.startsWith("/")) {
                sdkOptions.signalingUrl = "/" + sdkOptions.signalingUrl;
            }
        }
        sdkOptions.useServerAddressParam = voipConfig.isWebRtcUseServerAddressParam();
        return sdkOptions;
    }

    /**
     * Closes the VoIP manager before destroying the push manager.
     */
    public static void destroyVoIP() {
        VoipManagerCompat.getInstance().close();

        MsgPushManager.getInstance().onDestroy();
    }
}
