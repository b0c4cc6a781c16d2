package com.aldelin.appcloud.h5container.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * The identity of an installed H5 app, as its pkg.json gives it.
 */
public class H5AppBaseData {

    /**
     * Orders by versionCode (a number), then by version name part by part ("1.10" after "1.9").
     */
    public static final Comparator<H5AppBaseData> VERSION_COMPARATOR = new Comparator<H5AppBaseData>() {
        @Override
        public int compare(H5AppBaseData a, H5AppBaseData b) {
            int byCode = Long.compare(toLong(a.getVersionCode()), toLong(b.getVersionCode()));
            if (byCode != 0) {
                return byCode;
            }
            String[] pa = a.getVersion() == null ? new String[0] : a.getVersion().split("\\.");
            String[] pb = b.getVersion() == null ? new String[0] : b.getVersion().split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int c = Long.compare(i < pa.length ? toLong(pa[i]) : 0, i < pb.length ? toLong(pb[i]) : 0);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }
    };

    private static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Expose
    @SerializedName("package")
    private String packageX;
    @Expose
    private String title;
    @Expose
    private String version;
    @Expose
    private String versionCode;
    @Expose
    private String description;
    @Expose
    private String entryFile;

    private boolean remoteInstallApp;

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEntryFile() {
        return entryFile;
    }

    public void setEntryFile(String entryFile) {
        this.entryFile = entryFile;
    }

    public boolean isRemoteInstallApp() {
        return remoteInstallApp;
    }

    public void setRemoteInstallApp(boolean remoteInstallApp) {
        this.remoteInstallApp = remoteInstallApp;
    }
}
