/*
 * Stand-in for the VPN vendor SDK's tunnel state (com.torbezo.trustaccess.sdks, not served): holds
 * the tunnel state and tells the listeners.
 */
package com.torbezo.trustaccess.sdks.logic;

import java.util.ArrayList;
import java.util.List;

public class TunnelStateManager {
    public enum TunnelState { DISABLED, CONNECTING, CONNECTED, DISCONNECTING, CONNECTTIMEOUT }

    public enum TunnelErrorState { AUTH_FAILED, OTHER }

    public interface TunnelStateListener {
        void tunnelSuccessCallback(String tunnelName, TunnelState tunnelState);

        void tunnelFailedCallback(String tunnelName, TunnelErrorState tunnelErrorState);
    }

    private static final TunnelStateManager INSTANCE = new TunnelStateManager();
    private final List<TunnelStateListener> listeners = new ArrayList<>();
    private TunnelState state = TunnelState.DISABLED;

    public static TunnelStateManager getStateManager() {
        return INSTANCE;
    }

    public synchronized void registerListener(TunnelStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unregisterListener(TunnelStateListener listener) {
        listeners.remove(listener);
    }

    public TunnelState getTunnelState() {
        return state;
    }

    public void update(String tunnelName, TunnelState state) {
        this.state = state;
        for (TunnelStateListener listener : copy()) listener.tunnelSuccessCallback(tunnelName, state);
    }

    public void fail(String tunnelName, TunnelErrorState error) {
        state = TunnelState.DISABLED;
        for (TunnelStateListener listener : copy()) listener.tunnelFailedCallback(tunnelName, error);
    }

    public void reset() {
        state = TunnelState.DISABLED;
    }

    private synchronized List<TunnelStateListener> copy() {
        return new ArrayList<>(listeners);
    }
}
