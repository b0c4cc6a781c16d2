package com.aldelin.pluginvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {

    private static String connect(String host, int port) throws Exception {
        final String[] result = new String[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VpnManager manager = VpnManager.getInstance();
        manager.setVpnConfig(host, String.valueOf(port), "user", "secret", "1");
        manager.connect(activity, new OnVpnConnectResult() {
            @Override
            public void onStartService() {
            }

            @Override
            public void success() {
                result[0] = "success";
            }

            @Override
            public void fail(String msg) {
                result[0] = msg;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // The host activity hands the user's answer to the system VPN consent on.
            if (shadowOf(activity).getNextStartedActivityForResult() != null) {
                manager.toGrantStartVpnService(Activity.RESULT_OK);
            }
        }
        return result[0];
    }

    @Test
    public void connectsThroughGatewayAndStops() throws Exception {
        try (ServerSocket gateway = new ServerSocket(0)) {
            assertEquals("success", connect("127.0.0.1", gateway.getLocalPort()));
        }
        assertTrue(VpnManager.getInstance().isServiceRunning());
        VpnManager.getInstance().stopVpn();
        assertFalse(VpnManager.getInstance().isServiceRunning());
    }

    @Test
    public void unreachableGatewayFails() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals("网关不可达！", connect("127.0.0.1", port));
        // a host name, where the gateway takes an IP address, fails too
        assertEquals("网关解析域名失败！", connect("localhost", port));
        VpnManager.getInstance().stopVpn();
    }

    /** With the phone permission granted, login goes on from terminal auth; the gateway is set up once. */
    @Test
    public void terminalAuthGoesOnWithoutSettingUpTheGatewayAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AtomicInteger setups = new AtomicInteger();
        try (ServerSocket gateway = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        gateway.accept().close();
                        setups.incrementAndGet();
                    }
                } catch (IOException closed) {
                }
            }).start();
            assertEquals("success", connect("127.0.0.1", gateway.getLocalPort()));
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, setups.get());
        } finally {
            VpnManager.getInstance().stopVpn();
        }
    }
}
