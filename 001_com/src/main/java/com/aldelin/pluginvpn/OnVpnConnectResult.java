/*
 * Callbacks through which a VPN connect attempt reports progress, success or failure.
 */
package com.aldelin.pluginvpn;

public interface OnVpnConnectResult {

    void onStartService();  //已经开启vpn服务

    void success(); // 连接成功

    void fail(String errMsg); //连接失败


}
