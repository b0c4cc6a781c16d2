/*
 * Stand-in for the UpdatePlugin fork (not served by any registry): one upgrade event as the report
 * API takes it.
 */
package org.lzh.framework.updatepluginlib.aldelin;

public class EventData {
    private String actionType;
    private String errmsg;
    private String appKey;
    private String m2;
    private String packageName;
    private int versionCode;
    private String sourceType;
    private String sourceName;
    private int sourceVersionCode;
    private int downloadingCount;
    private long time;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceVersionCode(int sourceVersionCode) {
        this.sourceVersionCode = sourceVersionCode;
    }

    public void setDownloadingCount(int downloadingCount) {
        this.downloadingCount = downloadingCount;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
