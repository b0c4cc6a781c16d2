package com.aldelin.appcloud.razor.sdk.core.task;

/**
 * 相关的任务配置
 */
public class RazorTaskConfig {
    /**
     * 常用日志上传的最大条数
     */
    public static final int DEFAULT_CUSTOMLOG_LIMIT = 50;

    /**
     * 任务执行随机延时控制时间2秒
     */
    public static final int TASK_DELAY_RANDOM_INTERVAL = 2000;

    /**
     * 二级缓存目录 aldelin/razor/***
     */
    public static final String BASE_DIR_PATH = "/aldelin/razor/";

    /**
     * 任务执行随机控制时间10分钟 (毫秒)
     */
    public static final long RANDOM_CONTROL_TIME = 10 * 60 * 1000;
    /**
     * 单个详情缓存文件最大为50M
     */
    public static final long MAX_READ_FILE_SIZE = 50 * 1024 * 1024;
}
