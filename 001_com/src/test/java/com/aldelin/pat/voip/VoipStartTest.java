package com.aldelin.pat.voip;

import static org.junit.Assert.assertEquals;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.stubserver.RtcServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * VoipSDKInitManager: started by the main screen's push once it connects, when the config picks the own calls;
 * a call then connects the RTC signalling with the options it set (TLS by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class VoipStartTest {

    @Test
    public void pushConnectStartsTheCallSdksWithTheConfigsServer() {
        StartFlow.setUp();
        RtcServer.start();
        StartFlow.loggedIn();
        int videoType = ServerConfigManager.getServerConfig().getVideoType();
        ServerConfigManager.getServerConfig().setVideoType(2);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            StartFlow.await(() -> VoipManagerCompat.getInstance().isConnect() && SDKCache.options != null);
            assertEquals(ServerConfigManager.getServerConfig().getTqVoipConfig().getVoipPort(), SDKCache.options.serverPort);
            assertEquals(String.valueOf(UserRepository.getUserInfo().getId()), SDKCache.userInfo.getUid());
            VoipManagerCompat.getInstance().inviteConnectVideo(new CallMessageInfo.Member("1002", "李四"), false);
            StartFlow.await(() -> RtcClient.getInstance().getSignaling().mConnectionState == Connector.ConnectionState.OPEN);
        } finally {
            ServerConfigManager.getServerConfig().setVideoType(videoType);
            VoipSDKInitManager.destroyVoIP();
        }
    }
}
