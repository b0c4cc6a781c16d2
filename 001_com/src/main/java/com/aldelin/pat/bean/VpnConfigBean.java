/*
 * Groups VPN connection settings (IP, host, account and password), all supplied together through
 * the one constructor and changeable afterwards through setters.
 */
package com.aldelin.pat.bean;

public class VpnConfigBean {

    private String vpnIp;
    private String vpnHost;
    private String vpnAccount;
    private String vpnPwd;

    /**
     * There is no no-argument constructor, so every instance starts with all four values passed in
     * here, any of which may be null.
     */
    public VpnConfigBean(String vpnIp, String vpnHost, String vpnAccount, String vpnPwd) {
        this.vpnIp = vpnIp;
        this.vpnHost = vpnHost;
        this.vpnAccount = vpnAccount;
        this.vpnPwd = vpnPwd;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnHost() {
        return vpnHost;
    }

    public void setVpnHost(String vpnHost) {
        this.vpnHost = vpnHost;
    }

    public String getVpnAccount() {
        return vpnAccount;
    }

    public void setVpnAccount(String vpnAccount) {
        this.vpnAccount = vpnAccount;
    }

    public String getVpnPwd() {
        return vpnPwd;
    }

    public void setVpnPwd(String vpnPwd) {
        this.vpnPwd = vpnPwd;
    }
}
