/*
 * Contract for storing gateway and login settings, connecting from an Activity, and resuming after
 * the system VPN consent.
 */
package com.aldelin.pluginvpn;

import android.app.Activity;

public interface VpnConnector {


    void setVpnConfig(String vpnUrl, String port, String userName, String userPwd, String authType);
    void connect(Activity context, final OnVpnConnectResult connectResult); //连接方法

    /**
     * Hosts pass the consent activity's result code here so the tunnel can start or fail.
     */
    void toGrantStartVpnService(int resultCode);  //用户授权过后就开始启动vpn服务
}
