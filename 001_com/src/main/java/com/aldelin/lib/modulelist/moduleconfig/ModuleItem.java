/*
 * Mutable model for one module list entry. It holds display and configuration fields
 * (ModuleXmlReader fills title, uri, permission and drawableName from XML attributes) plus a
 * plugin download state code with its progress and size. The is* helpers classify that state code.
 * Equality and hashing depend on the title alone, which lets Sp.click deduplicate recent entries
 * with List.remove.
 */
package com.aldelin.lib.modulelist.moduleconfig;

/**
 * Tips：项目列表配置项模型
 */
public class ModuleItem {
    public static final int DOWNLOAD_STATE_NONE = 0;  //无状态
    public static final int DOWNLOAD_STATE_WAIT = 1;  //准备下载
    public static final int DOWNLOAD_STATE_ING = 2;   //下载中
    public static final int DOWNLOAD_STATE_FINISH = 3; //下载完成
    public static final int DOWNLOAD_STATE_INSTALLING = 4; //安装中
    public static final int DOWNLOAD_STATE_INSTALLED = 5; //安装完成
    public static final int DOWNLOAD_STATE_ERROR = -1;   //下载错误

    private String title;
    private String uri;
    private String permission;
    private String drawableName;
    private int msgCount;
    /**
     * This is a boxed Boolean, so it stays null until setSelected is called; getSelected can then
     * return null, and unboxing that result throws a NullPointerException.
     */
    private Boolean isSelected;
    private String pageName;//所属模块、页面
    private String appType;

    private int index;
    private String launchPage;

    /**
     * Starts at DOWNLOAD_STATE_NONE (0), so every is* helper returns false until a state is set.
     */
    private int pluginDownloadState = DOWNLOAD_STATE_NONE;
    private int pluginProgress;
    private int pluginSize;

    public ModuleItem() {
    }

    public ModuleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLaunchPage() {
        return launchPage;
    }

    public void setLaunchPage(String launchPage) {
        this.launchPage = launchPage;
    }

    public int getPluginProgress() {
        return pluginProgress;
    }

    public void setPluginProgress(int pluginProgress) {
        this.pluginProgress = pluginProgress;
    }

    public int getPluginSize() {
        return pluginSize;
    }

    public void setPluginSize(int pluginSize) {
        this.pluginSize = pluginSize;
    }

    public int getPluginDownloadState() {
        return pluginDownloadState;
    }

    /**
     * Any int is accepted; a value outside -1..5 makes every is* helper return false.
     */
    public void setPluginDownloadState(int pluginDownloadState) {
        this.pluginDownloadState = pluginDownloadState;
    }

    /**
     * Both WAIT (1) and ING (2) count as downloading, so an item that is only queued already reads
     * as busy.
     */
    public boolean isDownloading() {
        if (pluginDownloadState == DOWNLOAD_STATE_WAIT
                || pluginDownloadState == DOWNLOAD_STATE_ING) {
            return true;
        }
        return false;
    }

    public boolean isDownloadFinish() {
        if (pluginDownloadState == DOWNLOAD_STATE_FINISH) {
            return true;
        }
        return false;
    }

    public boolean isDownloadError() {
        if (pluginDownloadState == DOWNLOAD_STATE_ERROR) {
            return true;
        }
        return false;
    }

    public boolean isInstalling() {
        if (pluginDownloadState == DOWNLOAD_STATE_INSTALLING) {
            return true;
        }
        return false;
    }

    public boolean isInstallFinish() {
        if (pluginDownloadState == DOWNLOAD_STATE_INSTALLED) {
            return true;

        }
        return false;
    }

    /**
     * Only titles are compared: two items with title "Mail" but different uri or permission are
     * equal. The result is false when the other item's title is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModuleItem) {
            ModuleItem m = (ModuleItem) obj;
            String otherTitle = m.getTitle();
            if (otherTitle == null) {
                return false;
            }
            return otherTitle.equals(this.title);
        }
        return false;
    }

    /**
     * Derived from the title alone so that it matches equals: items with equal titles share a
     * hash, and a null title hashes to 0.
     */
    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
