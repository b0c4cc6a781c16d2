package com.aldelin.appcloud.plugin.sdk;

import android.content.Context;

import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * RePlugin's events in the host: installs are reported as upgrade events.
 */
public class HostEventCallbacks extends RePluginEventCallbacks {

    public HostEventCallbacks(Context context) {
        super(context);
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo info) {
        PluginConfig.getPluginUpgradeEventCallback().doEvent("installed", info.getPackageName(), info.getVersion(), null);
    }

    @Override
    public void onInstallPluginFailed(String path, InstallResult code) {
        PluginConfig.getPluginUpgradeEventCallback().doEvent("installed", path, 0, code.name());
    }
}
