/*
 * Holds one plugin's package name, title and version code together with its download progress,
 * size and an integer download/install state, so a single Serializable object can carry everything
 * a progress view needs. The state field starts at DOWNLOAD_STATE_NONE, but the constructor
 * overwrites it with the value passed in. Each is* method compares the state against exactly one
 * constant. NONE and INSTALL_ERROR have no predicate, so read those through getDownloadState.
 * Progress and size stay 0 until they are set.
 */
package com.aldelin.pat.replugin.callback;

import java.io.Serializable;

public class PluginWithProgressEntity implements Serializable {
    private String packageName;
    private int progress;
    private String title;
    private int versionCode;
    private int size;
    // 下载 / 安装状态
    private int downloadState = DOWNLOAD_STATE_NONE;

    /**
     * Negative codes mark failures and codes 0 to 5 run from not downloaded to installed. Nothing
     * here enforces that order or range, so setDownloadState stores any int as given.
     */
    public static final int DOWNLOAD_STATE_ERROR = -1;                //下载失败
    public static final int DOWNLOAD_STATE_INSTALL_ERROR = -2;        //安装失败
    public static final int DOWNLOAD_STATE_NONE = 0;                  //未下载
    public static final int DOWNLOAD_STATE_WAIT = 1;                  //等待下载
    public static final int DOWNLOAD_STATE_ING = 2;                   //正在下载
    public static final int DOWNLOAD_STATE_FINISH = 3;                //下载完成
    public static final int DOWNLOAD_STATE_INSTALLING = 4;            //正在安装
    public static final int DOWNLOAD_STATE_INSTALLED = 5;             //安装完成

    public PluginWithProgressEntity(String providerPkn, String showName, int versionCode, int downloadState) {
        this.packageName = providerPkn;
        this.title = showName;
        this.versionCode = versionCode;
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given with no clamping, so values outside 0..100 pass through unchanged.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }


    /**
     * Each predicate tests one exact code. For example, state DOWNLOAD_STATE_FINISH (3) makes
     * isDownloadFinish true and isInstalling false; no predicate groups several states together.
     */
    public boolean isDownloadWait() {
        return downloadState == DOWNLOAD_STATE_WAIT;
    }

    public boolean isDownloading() {
        return downloadState == DOWNLOAD_STATE_ING;
    }

    public boolean isDownloadFinish() {
        return downloadState == DOWNLOAD_STATE_FINISH;
    }

    public boolean isDownloadError() {
        return downloadState == DOWNLOAD_STATE_ERROR;
    }

    public boolean isInstalling() {
        return downloadState == DOWNLOAD_STATE_INSTALLING;
    }

    public boolean isInstallFinish() {
        return downloadState == DOWNLOAD_STATE_INSTALLED;
    }
}
