/*
 * Stand-in for the VPN vendor SDK's service (com.torbezo.trustaccess.sdks, not served; the VPN
 * gateway is a device this machine lacks). A plain stand-in: setGatewayInfo checks that the gateway
 * address accepts a TCP connection, authStart accepts any non-empty user name and password, then
 * asks for terminal auth and accepts it, and startNCTunnel reports the tunnel connected. No packets
 * are tunnelled.
 */
package com.torbezo.trustaccess.sdks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbezo.trustaccess.sdks.logic.AuthStateManager;
import com.torbezo.trustaccess.sdks.logic.TunnelStateManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class VSGService {
    public enum SetGatewayInfoRetCode {
        SETGATEWAYINFO_SUCCESS, SETGATEWAYINFO_MIDDLE_ATTACK, SETGATEWAYINFO_UNREACHABLE, SETGATEWAYINFO_RESOLVE_FAILED
    }

    public interface SetGatewayInfoListener {
        void setGatewayInfoCallback(SetGatewayInfoRetCode retCode);
    }

    /** Error code the stand-in reports for missing credentials. */
    public static final int ERROR_AUTH_FAILED = 0x80000001;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final VSGService INSTANCE = new VSGService();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SetGatewayInfoListener> gatewayListeners = new ArrayList<>();
    private Context context;
    private String gateway;
    private boolean online;

    public static VSGService getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void commonParamInit(Bundle bundle) {
    }

    public void setNotificationInfo(int iconResId, int notificationId, int channelId) {
    }

    public void setShowDebugInfo(boolean show) {
    }

    public synchronized void registerSetGatewayInfoListener(SetGatewayInfoListener listener) {
        if (!gatewayListeners.contains(listener)) gatewayListeners.add(listener);
    }

    public synchronized void unregisterSetGatewayInfoListener(SetGatewayInfoListener listener) {
        gatewayListeners.remove(listener);
    }

    /** Checks on a worker thread that host:port accepts a connection and reports on the main thread. */
    public void setGatewayInfo(final String host, final int port) {
        new Thread(() -> {
            SetGatewayInfoRetCode code;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                code = SetGatewayInfoRetCode.SETGATEWAYINFO_SUCCESS;
            } catch (Exception e) {
                code = SetGatewayInfoRetCode.SETGATEWAYINFO_UNREACHABLE;
            }
            final SetGatewayInfoRetCode result = code;
            main.post(() -> {
                synchronized (VSGService.this) {
                    gateway = result == SetGatewayInfoRetCode.SETGATEWAYINFO_SUCCESS ? host + ":" + port : null;
                }
                for (SetGatewayInfoListener listener : new ArrayList<>(gatewayListeners)) {
                    listener.setGatewayInfoCallback(result);
                }
            });
        }, "VSG-gateway").start();
    }

    /** Runs one authentication step; user name and password auth ends with resources ready. */
    public void authStart(Bundle bundle) {
        AuthStateManager auth = AuthStateManager.getStateManager();
        String type = bundle.getString("key_authtype");
        if (gateway == null) {
            auth.update(AuthStateManager.AuthState.CONNECTING_SEVER, ERROR_AUTH_FAILED, "gateway not set");
        } else if ("authenticatetype_usernamepassword".equals(type)
                && (TextUtils.isEmpty(bundle.getString("key_username")) || TextUtils.isEmpty(bundle.getString("key_password")))) {
            auth.update(AuthStateManager.AuthState.NEED_PASSWORD_AUTH, ERROR_AUTH_FAILED, "user name or password is empty");
        } else if ("authenticatetype_usernamepassword".equals(type)) {
            auth.update(AuthStateManager.AuthState.NEED_TERMINAL_AUTH, 0, null);
        } else {
            online = true;
            auth.update(AuthStateManager.AuthState.AUTH_SUCCESS, 0, null);
            auth.update(AuthStateManager.AuthState.GET_INTERGRATION_XML_SUCCESS, 0, null);
        }
    }

    public boolean isHaveAccessResource() {
        return online;
    }

    public void startNCTunnel(Context context, Bundle bundle) {
        TunnelStateManager tunnel = TunnelStateManager.getStateManager();
        if (!online) {
            tunnel.fail("nc", TunnelStateManager.TunnelErrorState.AUTH_FAILED);
            return;
        }
        tunnel.update("nc", TunnelStateManager.TunnelState.CONNECTING);
        tunnel.update("nc", TunnelStateManager.TunnelState.CONNECTED);
    }

    public void logout(Context context, Bundle bundle) {
        online = false;
        TunnelStateManager.getStateManager().reset();
        AuthStateManager.getStateManager().reset();
    }

    public boolean isUserOnLine() {
        return online;
    }

    public boolean isHaveAccessNCResource() {
        return online && TunnelStateManager.getStateManager().getTunnelState() == TunnelStateManager.TunnelState.CONNECTED;
    }

    public String getSessionInfo() {
        return online ? "gateway=" + gateway : "";
    }
}
