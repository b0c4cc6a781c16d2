/*
 * Resolves server addresses and app keys from the config held by ServerConfigManager. In debug
 * builds, host and port are first read from the SERVICE_INFO_SETTING preferences written by
 * setServiceInfo, with the config values as defaults. Release builds ignore those preferences.
 * getUrl joins host and port into a base URL with a trailing slash, while getBaseUrl builds one
 * from the config alone.
 */
package com.aldelin.pat.common;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.pat.App;
import com.aldelin.pat.uitls.PreferencesUtils;
import com.aldelin.pat.uitls.ServerConfigManager;

public final class API {
    /**
     * Name of the preferences store where setServiceInfo keeps the "key_host" and "key_port"
     * overrides.
     */
    public static final String SERVICE_INFO_SETTING = "service_info_setting";

    private API() {
    }

    public static String getUrl() {
        String port = getServicePort();
        String host = getServiceHost();
        if (host.contains("http")) {
            return host;
        }
        if (!TextUtils.isEmpty(port)) {
            port = String.format(":%s", port);
        }
        return String.format("http://%s%s/", getServiceHost(), port);
    }

    /**
     * These values are only read back in debug builds, because getServiceHost and getServicePort
     * consult the preferences only when Utils.isDebug() is true.
     */
    public static void setServiceInfo(Context context, String host, String port) {
        PreferencesUtils.putString(context,
                "key_host", SERVICE_INFO_SETTING, host);
        PreferencesUtils.putString(context,
                "key_port", SERVICE_INFO_SETTING, port);
    }

    public static String getServiceHost() {
        // In debug builds a saved override wins, and the config IP is used only when no host has
        // been saved.
        if (Utils.isDebug()) {
            return PreferencesUtils.getString(App.get(),
                    "key_host",
                    SERVICE_INFO_SETTING,
                    ServerConfigManager.getServerConfig().getIp());
        } else {
            return ServerConfigManager.getServerConfig().getIp();
        }
    }

    public static String getServicePort() {
        if (Utils.isDebug()) {
            return PreferencesUtils.getString(App.get(),
                    "key_port",
                    SERVICE_INFO_SETTING,
                    ServerConfigManager.getServerConfig().getPort());
        } else {
            return ServerConfigManager.getServerConfig().getPort();
        }
    }

    public static String getH5ServerHost() {
        return ServerConfigManager.getServerConfig().getH5Server();
    }

    public static String getBaseUrl() {
        ServerConfigInfo serverConfigInfo = ServerConfigManager.getServerConfig();
        return "http://" + serverConfigInfo.getIp() + ":" + serverConfigInfo.getPort();
    }

    public static String getCloudHostUrl() {
        return ServerConfigManager.getServerConfig().getCloudHost();
    }

    public static String getWorkBenchAppKey() {
        return ServerConfigManager.getServerConfig().getWorkBenchAPPKey();
    }

    public static String getPluginManageAppKey() {
        return ServerConfigManager.getServerConfig().getPluginManageAPPKey();
    }

    public static String getH5AppKey() {
        return ServerConfigManager.getServerConfig().getH5APPKey();
    }

    public static String getH5AppSecret() {
        return ServerConfigManager.getServerConfig().getH5APPSecret();
    }
}
