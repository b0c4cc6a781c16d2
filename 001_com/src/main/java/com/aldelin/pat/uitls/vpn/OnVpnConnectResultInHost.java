/*
 * Host-side callbacks receiving VPN service start, success or failure events.
 */
package com.aldelin.pat.uitls.vpn;

public interface OnVpnConnectResultInHost {
    void onStartService();
    void success();
    void fail(String message);
}
