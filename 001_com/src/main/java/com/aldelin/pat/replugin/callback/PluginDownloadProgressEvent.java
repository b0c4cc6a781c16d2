/*
 * Carries one plugin's download status from the download callbacks to event subscribers: its
 * package name, a percent value, a size in whole MiB, and flags for a download error, a finished
 * download and a finished install. The flags start false, so a plain progress event has all three
 * unset, and the callbacks that report an error or a completion each set one flag after
 * construction.
 */
package com.aldelin.pat.replugin.callback;

import com.aldelin.appcloud.lib.common.eventbus.IAldelinEvent;

public class PluginDownloadProgressEvent implements IAldelinEvent{
    private String packageName;
    /**
     * Percent, 0 to 100 when current does not exceed max; start and error events use 0 and
     * completion events use 100.
     */
    private int progress;
    /**
     * Whole MiB, at least 1 for progress events and 0 for start, completion and error events.
     */
    private int size;
    private boolean downloadError;
    private boolean downloadComplete;
    private boolean installComplete;

    public PluginDownloadProgressEvent(String packageName, int progress, int size) {
        this.packageName = packageName;
        this.progress = progress;
        this.size = size;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isDownloadError() {
        return downloadError;
    }

    public void setDownloadError(boolean downloadError) {
        this.downloadError = downloadError;
    }

    public boolean isDownloadComplete() {
        return this.downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public boolean isInstallComplete() {
        return this.installComplete;
    }

    public void setInstallComplete(boolean installComplete) {
        this.installComplete = installComplete;
    }

}
