/*
 * Holds one update record for a package. It carries the version code and name, a storage key, a
 * resource type, an MD5 string, update text, and int flags for forced and ignorable updates plus a
 * dev-only boolean. Field and accessor names keep their underscores, as in getPackage_name. As in
 * AppInfo, equality rests only on the package name.
 */
package com.aldelin.appcloud.update.sdk.model;

/**
 * APP升级信息
 */
public class AppInfoRespVo {

    /**更新信息*/

    /**包名
     * packageName
     */
    private String package_name;

    /**版本号
     * versionCode
     */
    private int version_code;

    /**s3 key*/
    private String s3_key;

    /**资源类型*/
    private int resource_type = 0;

    /**版本名称
     */
    private String version_name;

    /**更新内容
     */
    private String updateContent;

    /**md5
     */
    private String md5;

    /**强制更新*/
    private int forced;

    /**是否忽略更新*/
    private int ignore;

    /**
     * 是否是用于开发测试环境的APP
     */
    private boolean dev;

    /**
     * Possible values of resource_type; the field starts at 0, equal to
     * RESOURCE_TYPE_NATIVEPLUGIN, so a record whose type is never set reads as a native plugin.
     */
    public static final int RESOURCE_TYPE_NATIVEPLUGIN = 0;
    public static final int RESOURCE_TYPE_H5PLUGIN = 1;
    public static final int RESOURCE_TYPE_APP = 2;

    public String getPackage_name() {
        return package_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getS3_key() {
        return s3_key;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setS3_key(String s3_key) {
        this.s3_key = s3_key;
    }

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getMd5() {
        return md5;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * forced and ignore are plain ints here, and nothing in this class converts them to true or
     * false.
     */
    public int getForced() {
        return forced;
    }

    public int getIgnore() {
        return ignore;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public void setIgnore(int ignore) {
        this.ignore = ignore;
    }

    public boolean isDev() {
        return dev;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if (this == obj) return true;
        // Requires an exact class match, so a subclass instance is never equal to this one.
        if (getClass() != obj.getClass()) return false;
        AppInfoRespVo other = (AppInfoRespVo)obj;
        // Only the package name decides the result, so a record for version 5 equals one for
        // version 6 of the same package; null package names on either side give false.
        if(other == null || other.package_name == null || package_name == null) return false;
        return package_name.equals(other.getPackage_name());
    }
}
