package com.aldelin.appcloud.plugin.sdk.model;

import java.io.Serializable;

/**
 * A plug-in as the dispatch API knows it: what is installed (sent) and what may be downloaded
 * (answered). Two entries are the same plug-in when their package names match.
 */
public class Plugin implements Serializable {
    public static final int RESOURCE_TYPE_NATIVEPLUGIN = 0;

    private String packageName;
    private int versionCode;
    /** 0: built into the host, 1: installed later. */
    private int pluginType;
    private String title;
    private boolean startOnAppLaunched;
    /** Download URL. */
    private String src;
    private String updateContent;
    private int resourceType = RESOURCE_TYPE_NATIVEPLUGIN;
    private boolean forced;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPluginType() {
        return pluginType;
    }

    public void setPluginType(int pluginType) {
        this.pluginType = pluginType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStartOnAppLaunched() {
        return startOnAppLaunched;
    }

    public void setStartOnAppLaunched(boolean startOnAppLaunched) {
        this.startOnAppLaunched = startOnAppLaunched;
    }

    public String getSrc() {
        return src;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getResourceType() {
        return resourceType;
    }

    public boolean isForced() {
        return forced;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Plugin && packageName != null && packageName.equals(((Plugin) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return packageName + ":" + versionCode;
    }
}
