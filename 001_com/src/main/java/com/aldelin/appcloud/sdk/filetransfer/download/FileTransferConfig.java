/*
 * Holds download settings for the transfer engine: a target directory and a minimum interval
 * between progress callbacks. Each setting falls back to a default until it is set.
 */
package com.aldelin.appcloud.sdk.filetransfer.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Okhttp文件传输 配置
 */

public class FileTransferConfig {


    /**
     * 默认下载地址
     */
    public final static String DEFAULT_DOWNLOADPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * 文件传输状态时间间隔缺省值
     */
    public static final int DEFAULT_TRANSFERPROGRESSINTERVAL = 200;

    /**
     * 下载地址
     */
    private String downloadPath;
    /**
     * -1 marks the interval as unset; getTransferProgressInterval then substitutes 200, which the
     * engine uses as milliseconds.
     */
    private int transferProgressInterval = -1;

    public String getDownloadPath() {
        // A null or empty path means the external storage root followed by a trailing separator.
        if (TextUtils.isEmpty(downloadPath)) {
            return DEFAULT_DOWNLOADPATH;
        }
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setTransferProgressInterval(int callbackProgressTimes) {
        this.transferProgressInterval = callbackProgressTimes;
    }

    public int getTransferProgressInterval() {
        // Setting -1 explicitly is the same as never setting it; 0 and every other value are
        // returned unchanged.
        if (transferProgressInterval==-1){
            return DEFAULT_TRANSFERPROGRESSINTERVAL;
        }else {
            return transferProgressInterval;
        }

    }
}
