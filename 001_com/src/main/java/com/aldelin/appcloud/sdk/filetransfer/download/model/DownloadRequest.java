package com.aldelin.appcloud.sdk.filetransfer.download.model;

import java.util.Map;

/**
 * Each map entry is one file to download: key is its file name, value is its URL.
 */
public class DownloadRequest {

    /**
     *下载文件的相关信息, key 为下载文件的 文件名, value 为下载文件的 url
     */
    public Map<String, String> fileInfos;
}
