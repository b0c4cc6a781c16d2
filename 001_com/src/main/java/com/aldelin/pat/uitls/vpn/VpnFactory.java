package com.aldelin.pat.uitls.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldelin.pat.App;
import com.aldelin.pat.bean.VpnConfigBean;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.ServerConfigManager;

public class VpnFactory {
    /**
     * A saved login config wins. The server default is used only when the server vpnType is "0".
     * Otherwise the config is all empty strings, so a VpnKit is always returned.
     */
    public static VpnKit create() {
        SharedPreferences mSharedPreferences = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        String vpnConfig = mSharedPreferences.getString("login_vpn_config","");
        VpnConfigBean vpnConfigBean = GsonUtil.jsonToBean(vpnConfig, VpnConfigBean.class);

        // A null bean or one with an empty IP counts as no saved config.
        if (vpnConfigBean == null || TextUtils.isEmpty(vpnConfigBean.getVpnIp())){
            if ("0".equals(ServerConfigManager.getServerConfig().getVpnType())) {
                com.aldelin.hostlib.providers.pojo.VpnConfig vpnConfigDefault = ServerConfigManager.getServerConfig().getVpnConfig();
                if (vpnConfigDefault != null) {
                    // The source's getVpnIp feeds the host and getVpnHost feeds the port. The same
                    // mapping is used below.
                    return new VpnKit.Builder()
                            .setHost(vpnConfigDefault.getVpnIp())//部署 vpn host 这里设置 vpn 服务器的 ip
                            .setPort(vpnConfigDefault.getVpnHost())//vpn 服务器 端口
                            .setAccountName(vpnConfigDefault.getVpnAccount())//vpn 用户名
                            .setAccountPwd(vpnConfigDefault.getVpnPwd())//vpn 密码
                            .setVpnType("")//vpn 类型
                            .build();
                }
            }
            return new VpnKit.Builder()
                    .setHost("")//部署 vpn host 这里设置 vpn 服务器的 ip
                    .setPort("")//vpn 服务器 端口
                    .setAccountName("")//vpn 用户名
                    .setAccountPwd("")//vpn 密码
                    .setVpnType("")//vpn 类型
                    .build();
        }
        // The vpn type is always passed as an empty string, whichever branch builds the kit.
        return new VpnKit.Builder()
                .setHost(vpnConfigBean.getVpnIp())//部署 vpn host 这里设置 vpn 服务器的 ip
                .setPort(vpnConfigBean.getVpnHost())//vpn 服务器 端口
                .setAccountName(vpnConfigBean.getVpnAccount())//vpn 用户名
                .setAccountPwd(vpnConfigBean.getVpnPwd())//vpn 密码
                .setVpnType("")//vpn 类型
                .build();
    }
}
