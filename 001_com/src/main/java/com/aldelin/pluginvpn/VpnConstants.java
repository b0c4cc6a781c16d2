/*
 * Holds the gateway host, port, user name, password and auth type in process-wide static fields.
 * VpnManager.setVpnConfig writes all five, and the login steps in VpnManager read them back. Each
 * new setVpnConfig call replaces the values for every later login. The port stays a string until
 * the login parses it.
 */
package com.aldelin.pluginvpn;

public class VpnConstants {
    private static String vpnHost = "";
    private static String vpnPort = "";
    private static String vpnName = "";
    private static String vpnPwd = "";
    private static String vpnType = "";

    public static String getVpnHost() {
        return vpnHost;
    }

    public static void setVpnHost(String vpnHost) {
        VpnConstants.vpnHost = vpnHost;
    }

    public static String getVpnPort() {
        return vpnPort;
    }

    public static void setVpnPort(String vpnPort) {
        VpnConstants.vpnPort = vpnPort;
    }

    public static String getVpnName() {
        return vpnName;
    }

    public static void setVpnName(String vpnName) {
        VpnConstants.vpnName = vpnName;
    }

    public static String getVpnPwd() {
        return vpnPwd;
    }

    public static void setVpnPwd(String vpnPwd) {
        VpnConstants.vpnPwd = vpnPwd;
    }

    public static String getVpnType() {
        return vpnType;
    }

    public static void setVpnType(String vpnType) {
        VpnConstants.vpnType = vpnType;
    }
}
