/*
 * Builds the cloud endpoint URLs, app keys and flavor name used for plugin and app dispatch,
 * reporting and upgrade events. The eager singleton's constructor reads the cloud host and keys
 * from ServerConfigManager and appends fixed API paths to the host. It then reads the flavor name
 * from the application's manifest meta-data. After that, callers only read the stored strings
 * through the getters.
 */
package com.aldelin.pat.replugin.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.pat.uitls.ServerConfigManager;

public class RepluginConfigs {

    /**
     * The instance is built when the class is first loaded and its fields are set only in the
     * constructor, so later changes to the server config are not reflected in any getter.
     */
    private static final RepluginConfigs INSTANCE = new RepluginConfigs();

    private RepluginConfigs(){
        // Every assignment shares one try block, so if any step throws, each field not yet
        // assigned stays null, the error is only logged, and the matching getters return null.
        try {
            Context context = Utils.getHostContext();
            String serverHost = ServerConfigManager.getServerConfig().getCloudHost();

            // Each URL is the cloud host with a fixed path appended directly, so the host needs
            // its scheme and no trailing slash, or the result gains a double slash.
            pluginSingleDownloadUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/replugin/update";
            pluginDispatchUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/replugin/dispatch";
            pluginReportUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/replugin/report";
            // The path is identical to appUpgradeEventUrl below, so both upgrade-event getters
            // return equal strings.
            pluginUpgradeEventUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/app/upgradeEventReport";
            pluginAppKey = ServerConfigManager.getServerConfig().getPluginManageAPPKey();

            appDispatchUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/app/dispatch";
            patchDispatchUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/patch/dispatch";
            appUpgradeEventUrl = serverHost + "/api/light-app-web/mobile/appcloud/api/app/upgradeEventReport";
            appKey = ServerConfigManager.getServerConfig().getAppKey();

            // GET_META_DATA is needed for metaData to be filled; if the manifest has no meta-data,
            // the bundle is null and the next line throws into the catch.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            channel = bundle.getString("com.aldelin.pat.PRODUCT_FLAVOR_NAME");
        } catch (Exception e) {
            Log.e("RepluginConfigs",e.getMessage());
        }
    }

    public static RepluginConfigs getInstance(){
        return INSTANCE;
    }

    public String getPluginSingleDownloadUrl() {
        return pluginSingleDownloadUrl;
    }

    public String getPluginDispatchUrl() {
        return pluginDispatchUrl;
    }

    public String getPluginReportUrl() {
        return pluginReportUrl;
    }

    public String getPluginUpgradeEventUrl() {
        return pluginUpgradeEventUrl;
    }

    public String getPluginAppKey() {
        return pluginAppKey;
    }

    public String getAppDispatchUrl() {
        return appDispatchUrl;
    }

    public String getPatchDispatchUrl() {
        return patchDispatchUrl;
    }

    public String getAppUpgradeEventUrl() {
        return appUpgradeEventUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 插件仓库服务器，获取插件地址
     */
    private String pluginSingleDownloadUrl;
    private String pluginDispatchUrl;
    private String pluginReportUrl;
    private String pluginUpgradeEventUrl;
    private String pluginAppKey;

    /**
     * 应用仓库 ，获取宿主，移动端无用接口设计
     */
    private String appDispatchUrl;
    private String patchDispatchUrl;
    private String appUpgradeEventUrl;
    private String appKey;

    private String channel;


}
