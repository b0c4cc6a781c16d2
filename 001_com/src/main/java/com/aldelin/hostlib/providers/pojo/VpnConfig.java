/*
 * Plain holder for four string settings (a VPN account, host, IP address and password), each read
 * and written through its own getter and setter with no checks or conversion.
 */
package com.aldelin.hostlib.providers.pojo;

public class VpnConfig {
    private String vpnAccount;
    private String vpnHost;
    private String vpnIp;
    private String vpnPwd;

    /**
     * Leaves every field null until a setter fills it.
     */
    public VpnConfig() {
    }

    public String getVpnAccount() {
        return vpnAccount;
    }

    public void setVpnAccount(String vpnAccount) {
        this.vpnAccount = vpnAccount;
    }

    public String getVpnHost() {
        return vpnHost;
    }

    public void setVpnHost(String vpnHost) {
        this.vpnHost = vpnHost;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnPwd() {
        return vpnPwd;
    }

    public void setVpnPwd(String vpnPwd) {
        this.vpnPwd = vpnPwd;
    }
}
