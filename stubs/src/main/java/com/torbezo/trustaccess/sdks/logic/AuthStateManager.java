/*
 * Stand-in for the VPN vendor SDK's authentication state (com.torbezo.trustaccess.sdks, not served):
 * holds the state and error of the last step and tells the listeners.
 */
package com.torbezo.trustaccess.sdks.logic;

import java.util.ArrayList;
import java.util.List;

public class AuthStateManager {
    public enum AuthState {
        IDLE, CONNECTING_SEVER, CONNECTING_SERVER_SUCCESS, NEED_PASSWORD_AUTH, NEED_TERMINAL_AUTH,
        NEED_COMMIT_TERMINAL_INFO, NEED_CERT_AUTH, NEED_MODIFY_PASSWORD, NEED_DYNAMIC_TOKEN, NEED_SMS_AUTH,
        AUTH_SUCCESS, GET_INTERGRATION_XML, GET_INTERGRATION_XML_SUCCESS
    }

    public interface AuthStateListener {
        void authStateChanged();
    }

    private static final AuthStateManager INSTANCE = new AuthStateManager();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private AuthState state = AuthState.IDLE;
    private int errorCode;
    private String errorMsg;

    public static AuthStateManager getStateManager() {
        return INSTANCE;
    }

    public synchronized void registerListener(AuthStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unregisterListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public AuthState getAuthState() {
        return state;
    }

    public int getAuthErrorCode() {
        return errorCode;
    }

    public String getAuthErrorMsg() {
        return errorMsg;
    }

    /** Sets the state of a step and tells the listeners. */
    public void update(AuthState state, int errorCode, String errorMsg) {
        this.state = state;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        List<AuthStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AuthStateListener listener : copy) listener.authStateChanged();
    }

    public void reset() {
        state = AuthState.IDLE;
        errorCode = 0;
        errorMsg = null;
    }
}
