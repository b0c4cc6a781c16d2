/*
 * Stand-in for RePlugin (not served by any registry): what the host knows of one plug-in.
 */
package com.qihoo360.replugin.model;

import java.io.File;

public class PluginInfo {
    /** A plug-in shipped in the host's assets; it can't be uninstalled. */
    public static final int TYPE_BUILTIN = 2;
    /** A plug-in installed from a downloaded file. */
    public static final int TYPE_PN_INSTALLED = 1;

    private final String name;
    private final String packageName;
    private final int version;
    private final int type;
    private final File apkFile;

    public PluginInfo(String name, String packageName, int version, int type, File apkFile) {
        this.name = name;
        this.packageName = packageName;
        this.version = version;
        this.type = type;
        this.apkFile = apkFile;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public File getApkFile() {
        return apkFile;
    }

    /** An update waiting for the running plug-in to stop; installs here replace at once. */
    public PluginInfo getPendingUpdate() {
        return null;
    }

    @Override
    public String toString() {
        return packageName + ":" + version;
    }
}
