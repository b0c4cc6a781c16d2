/*
 * Decides which server configuration the app uses. Because enableSwitchOrgArea returns false,
 * getServerConfig returns a default parsed from a bundled JSON asset when the class loads, and
 * needInitServerConfig is false. With switching on, each read first runs a one-time migration that
 * rebuilds the stored configs from bundled assets and marks config version 2, then reads the
 * repository. getAreaType maps an area input string to its area type through the same bundled
 * assets.
 */
package com.aldelin.pat.uitls;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldelin.hostlib.providers.dal.repository.ServerConfigRepository;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理服务器配置设定
 */
public final class ServerConfigManager {
    /**
     * The constructor is public, though every member is static.
     */
    public ServerConfigManager() {
    }

    /**
     * This fixed false makes the repository branch of getServerConfig unreachable.
     */
    private static boolean enableSwitchOrgArea() {
        return false;
    }

    public static boolean needInitServerConfig(){
        // The && short-circuits, so getServerConfig is not called at all while switching is off.
        return enableSwitchOrgArea() && (getServerConfig().getIp() == null || getServerConfig().getIp().trim().isEmpty());
    }

    public static void saveServerConfig(ServerConfigInfo config) {
        ServerConfigRepository.saveServerConfig(config);
    }

    public static ServerConfigInfo getServerConfig() {
        if (!enableSwitchOrgArea()) {
            return sDefaultServerConfig;
        } else {
            // This runs before every read but returns at once after the first migration has saved
            // version 2.
            refreshConfigVersion();
            return ServerConfigRepository.getServerConfig();
        }
    }

    private static void refreshConfigVersion() {
        int oldVersion = ServerConfigRepository.getConfigVersion();
        if (oldVersion >= 2) {
            return;
        }
        final ArrayList<ServerConfigInfo> newConfigList = getAllServerConfigList(App.get());
        // The active area type is read before anything is saved, so it reflects the config stored
        // before the migration.
        int currentAreaType = ServerConfigRepository.getServerConfig().getAreaType();
        List<ServerConfigInfo> needUpdateServerConfigs = new ArrayList<>();
        List<ServerConfigInfo> oldSavedConfigs = getServerConfigs();
        // 从没有保存过server config则不更新保存的server config，这样会使用到hardcoded的server config
        if (oldSavedConfigs != null) {
            // Example: saved areas {1,3}, bundled {1,2,3}, active area 1. Bundled 1 becomes
            // active, and bundled 1 and 3 replace the saved list.
            for (final ServerConfigInfo configInfo : newConfigList) {
                if (configInfo.getAreaType() == currentAreaType) {
                    saveServerConfig(configInfo);
                }

                // A duplicated area type in the old list adds the bundled config once per
                // duplicate.
                for (final ServerConfigInfo oldSavedConfig : oldSavedConfigs) {
                    if (configInfo.getAreaType() == oldSavedConfig.getAreaType()) {
                        needUpdateServerConfigs.add(configInfo);
                    }
                }
            }

            saveServerConfigs(needUpdateServerConfigs);
        }
        // The version is saved even when nothing was ever stored, so the migration never repeats.
        ServerConfigRepository.saveConfigVersion(2);

    }

    public static void saveServerConfigs(List<ServerConfigInfo> data) {
        ServerConfigRepository.saveServerConfigs(data);
    }

    public static List<ServerConfigInfo> getServerConfigs() {
        return ServerConfigRepository.loadServerConfigs();
    }

    /**
     * Builds one entry per asset name. An empty read gives null from Gson, so the list can hold
     * null entries.
     */
    public static ArrayList<ServerConfigInfo> getAllServerConfigList(Context context) {
        ArrayList<ServerConfigInfo> list = new ArrayList<>();
        Gson gson = new Gson();
        for (String fileName : SERVER_CONFIG_FILE_NAME_ARRAY_DEBUG) {
            String jsonStr = readServerConfig(context, fileName);
            list.add(gson.fromJson(jsonStr, ServerConfigInfo.class));
        }
        return list;
    }

    /**
     * 读取本地JSON 文本
     */
    private static String readServerConfig(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(fileName)) {
            try (
                    InputStreamReader isr = new InputStreamReader(context.getAssets().open(fileName));
                    BufferedReader br = new BufferedReader(isr)
            ) {
                String line;
                // Lines are joined with no separator, which keeps JSON valid unless a line break
                // falls inside a string value.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception e) {
                // The error is logged and whatever text was read before it is still returned.
                TQLogUtils.e(e);
            }
        }
        return sb.toString();
    }

    public static int getAreaType(String orgArea) {
        ArrayList<ServerConfigInfo> allServerConfigList = getAllServerConfigList(App.get());
        for (ServerConfigInfo serverConfigInfo : allServerConfigList) {
            // The first config whose area input equals orgArea wins. A null orgArea never matches,
            // and the method returns -1 when nothing matches.
            if (serverConfigInfo.getAreaInput().equals(orgArea)) {
                return serverConfigInfo.getAreaType();
            }
        }
        return -1;
    }

    private static final String[] SERVER_CONFIG_FILE_NAME_ARRAY_DEBUG = {
            "server_config_baseline.json"
    };
    /**
     * Fields initialise in textual order when the class loads, so App.get() must already return a
     * usable context the first time any member is touched.
     */
    private static final ServerConfigInfo sDefaultServerConfig = new Gson().fromJson(
            readServerConfig(App.get(), "server_config_chifeng_online.json"), ServerConfigInfo.class);
}
