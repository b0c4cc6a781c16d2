/*
 * Process-wide entry point for file transfer: a lazily created singleton that forwards download,
 * upload, callback and cancel calls to one OkTransferEngine. init must run first; until then,
 * every public method except getInstance and init throws a RuntimeException. Callbacks are held by
 * the engine, not here, so calling init again swaps in a fresh engine with no callbacks set, and
 * the old engine's transfers can no longer be cancelled through this manager.
 */
package com.aldelin.appcloud.sdk.filetransfer.download;

import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadRequest;
import com.aldelin.appcloud.sdk.filetransfer.download.model.UploadRequest;

/**
 * 基于Okhttp的文件传输
 */

public class FileTransferManager {

    private OkTransferEngine engine;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile FileTransferManager instance;

    public static FileTransferManager getInstance() {
        // The unlocked first check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FileTransferManager.class) {
                if (instance == null) {
                    instance = new FileTransferManager();
                }
            }
        }
        return instance;
    }

    private FileTransferManager() {

    }


    public void init(FileTransferConfig config) {
        // Replaces any previous engine outright; callbacks registered on the old engine are not
        // carried over.
        engine = new OkTransferEngine(config);
    }

    public void setConfig(FileTransferConfig config) {
        if (engine != null) {
            // Rebuilds the engine's queue settings, so only downloads started afterwards use the
            // new path and interval.
            engine.setConfig(config);
        } else {
            throw new RuntimeException("FileTransferManager has not init!");
        }
    }

    /**
     * 设置文件下载状态回调
     */
    public void setFileDownloadCallback(FileDownloadCallback callBack) {
        if (engine != null) {
            engine.setDownloadCallback(callBack);
        } else {
            throw new RuntimeException("FileTransferManager has not init!");
        }
    }
    /**
     * 设置文件上传状态回调
     */
    public void setFileUploadCallback(FileUploadCallback callBack) {
        if (engine != null) {
            engine.setUploadCallback(callBack);
        } else {
            throw new RuntimeException("FileTransferManager has not init!");
        }
    }

    /**
     * 一次下载多个文件
     */
    public void startDownload(DownloadRequest downloadRequest) {
        if (engine != null) {
            // The engine stops whatever download batch it is running before starting this one.
            engine.startDownload(downloadRequest);
        } else {
            throw new RuntimeException("FileTransferManager has not init!");
        }

    }

    /**
     * 一次上传多个文件
     */
    public void startUpload(UploadRequest uploadRequest) {
        if (engine != null) {
            engine.startUpload(uploadRequest);
        } else {
            throw new RuntimeException("FileTransferManager has not init!");
        }
    }

    /**
     * 取消全部下载和上传
     */
    public void cancelAll() {

        // Cancels every task of the current download batch and the most recent upload call.
        if (engine!=null){
            engine.cancelAll();
        }else {
            throw new RuntimeException("FileTransferManager has not init!");
        }

    }
    /**
     * 取消下载
     */
    public void cancelDownload(String fileName) {
        if (engine!=null){
            engine.cancelDownload(fileName);
        }else {
            throw new RuntimeException("FileTransferManager has not init!");
        }
    }

    /**
     * Cancels downloads only; an upload in flight is left alone, and cancelAll covers both.
     */
    public void cancelDownload() {

        if (engine!=null){
            engine.cancelDownload();
        }else {
            throw new RuntimeException("FileTransferManager has not init!");
        }

    }


    public void cancelUpload() {
        if (engine!=null){
            engine.cancelUpload();
        }else {
            throw new RuntimeException("FileTransferManager has not init!");
        }
    }
}
