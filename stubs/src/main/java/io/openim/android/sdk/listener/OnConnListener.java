/* Stand-in for the OpenIM Android SDK (not served): the connection state listener. */
package io.openim.android.sdk.listener;

public interface OnConnListener {
    void onConnectFailed(long code, String error);

    void onConnectSuccess();

    void onConnecting();

    void onKickedOffline();

    void onUserTokenExpired();
}
