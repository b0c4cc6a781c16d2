/*
 * Describes one app by package name, version code, version name and area code. create fills the
 * first three from the given Context's own package via PackageCommonUtils and leaves areaCode
 * null. equals treats two instances as the same app whenever their package names match, so
 * differing version fields do not matter.
 */
package com.aldelin.appcloud.update.sdk.model;

import android.content.Context;

import com.aldelin.appcloud.library.deviceutils.PackageCommonUtils;

/**
 * APP信息
 */
public class AppInfo {
    /**
     * 包名
     */
    private String packageName;
    /**
     * 版本号
     */
    private int versionCode;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 地区编码
     */
    private String areaCode;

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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if (this == obj) return true;
        // Exact class comparison means an instance of a subclass never equals a plain AppInfo.
        if (getClass() != obj.getClass()) return false;
        AppInfo other = (AppInfo)obj;
        // A null package name on either side makes the objects unequal, unless both references are
        // the same object, which the earlier identity check already caught.
        if(other == null || other.packageName == null || packageName == null) return false;
        return packageName.equals(other.getPackageName());
    }

    public static AppInfo create(Context context) {
        // A null Context yields null instead of an AppInfo, so callers must check the result.
        if (context == null) return null;
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(context.getPackageName());
        // The version lookups use the package name set just above, so they describe the running
        // app itself.
        appInfo.setVersionCode(PackageCommonUtils.getPackageVersionCode(context, appInfo.getPackageName()));
        appInfo.setVersionName(PackageCommonUtils.getPackageVersionName(context, appInfo.getPackageName()));
        return appInfo;
    }
}
