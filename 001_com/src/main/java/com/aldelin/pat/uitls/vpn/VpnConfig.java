/*
 * Mutable holder for the five VPN connection strings. VpnKit.Builder fills it, and VpnKit.connect
 * passes the values to the plugin's setVpnConfig in the order host, port, name, password, type.
 * Nothing is validated, and any field never set stays null.
 */
package com.aldelin.pat.uitls.vpn;

public class VpnConfig {
    private String vpnHost;
    /**
     * The port is kept as text and passed on unparsed.
     */
    private String vpnPort;
    private String vpnName;
    private String vpnPwd;
    private String vpnType;

    public String getVpnHost() {
        return vpnHost;
    }

    public void setVpnHost(String vpnHost) {
        this.vpnHost = vpnHost;
    }

    public String getVpnPort() {
        return vpnPort;
    }

    public void setVpnPort(String vpnPort) {
        this.vpnPort = vpnPort;
    }

    public String getVpnName() {
        return vpnName;
    }

    public void setVpnName(String vpnName) {
        this.vpnName = vpnName;
    }

    public String getVpnPwd() {
        return vpnPwd;
    }

    public void setVpnPwd(String vpnPwd) {
        this.vpnPwd = vpnPwd;
    }

    public String getVpnType() {
        return vpnType;
    }

    public void setVpnType(String vpnType) {
        this.vpnType = vpnType;
    }
}
