/*
 * Tracks a download batch's outcome in two lists, finished and failed file names. The getters
 * return the live lists, so entries added through them change the processed count, which is the
 * sum of both sizes. The expected total is stored separately through setRequestCount.
 */
package com.aldelin.appcloud.sdk.filetransfer.download.model;

import java.util.ArrayList;
import java.util.List;

public class DownloadResult {

    //下载成功的文件
    private List<String> completeFiles = new ArrayList<>();
    //下载失败的文件
    private List<String> failedFiles = new ArrayList<>();

    public List<String> getCompleteFiles() {
        return completeFiles;
    }

    public List<String> getFailedFiles() {
        return failedFiles;
    }

    //已处理的数量
    public int getResultCount() {
        if (completeFiles == null || failedFiles == null)
            return 0;
        return completeFiles.size() + failedFiles.size();
    }

    private int requestCount;

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }
}
