package com.aldelin.appcloud.razor.sdk.core.network;

/**
 * Description: Upload相关配置信息. <br>
 */
public class UploadConfig {

    /**
     * 重试次数.<br>
     */
    public static final int RETRY_COUNT = 3;

    /**
     * 最小上传间隔时间，尽量不去频繁.<br>
     */
    public static final long UPLOAD_MIN_INTERVAL = 5 * 60 * 1000L;

    /**
     * 上传间隔时间. <br>
     */
    public static final long UPLOAD_INTERVAL = 60 * 60 * 1000L;
}
