package com.aldelin.lib.http.listener;

/**
 * 带进度的网络请求（下载）回调
 */
public interface HttpLoadListener extends HttpListener {
    void loading(int progress, long downloadSize, long totalSize);
}
