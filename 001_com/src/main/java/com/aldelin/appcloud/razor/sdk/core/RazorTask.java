/*
 * Defines the collection task names, their bit flags for RazorConfig's enable mask, and the shared
 * storage and table objects for custom logs. getTaskMap lazily builds a name-to-flag lookup, and
 * getAllStorage returns the storage list, recreating it if it has been set to null.
 */
package com.aldelin.appcloud.razor.sdk.core;

import com.aldelin.appcloud.razor.sdk.core.job.customlog.CustomLogStorage;
import com.aldelin.appcloud.razor.sdk.core.job.customlog.CustomLogTable;
import com.aldelin.appcloud.razor.sdk.core.storage.IStorage;
import com.aldelin.appcloud.razor.sdk.core.storage.ITable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RazorTask {
    public static final String TASK_ERROR = "error";
    public static final String TASK_CUSTOM_LOGS = "customlogs";
    public static final String TASK_EVENT = "event";
    public static final String RAZOR_CONFIG_FILE = "tq_razor_sdk_config.json";

    /**
     * Each of these two arrays holds one entry, so index 0 pairs the "customlogs" name with a
     * CustomLogTable.
     */
    public static final String[] sTableNameList = {TASK_CUSTOM_LOGS};
    public static ITable[] sTableList = {new CustomLogTable()};

    private static Map<String, Integer> sTaskMap;
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing storages throws, though
     * elements can be replaced.
     */
    public static List<IStorage> sAllStorage = Arrays.asList(new IStorage[]{new CustomLogStorage()});


    /*以下flag标志用于配置全局日志采集方式 */
    /*日志采集清理 支持FLAG_DATA_CLEAN */
    /*日志上传 支持FLAG_DATA_UPLOAD */
    /*获取云控数据 支持FLAG_CLOUD_UPDATE */
    /*本地日志输出 支持FLAG_LOCAL_DEBUG */
    /*错误日志采集 支持FLAG_COLLECT_ERROR */
    /*自定义日志采集 支持FLAG_COLLECT_CUSTOMLOGS */
    /**
     * 日志采集清理
     */
    public static final int FLAG_DATA_CLEAN = (1 << 0);
    /**
     * 日志上传
     */
    public static final int FLAG_DATA_UPLOAD = (1 << 1);
    /**
     * 获取云控数据
     */
    public static final int FLAG_CLOUD_UPDATE = (1 << 2);
    /**
     * 本地日志输出
     */
    public static final int FLAG_LOCAL_DEBUG = (1 << 3);
    /**
     * 错误日志采集
     */
    public static final int FLAG_COLLECT_ERROR = (1 << 4);
    /**
     * 自定义日志采集
     */
    public static final int FLAG_COLLECT_CUSTOMLOGS = (1 << 5);

    /**
     * 自定义事件采集
     */
    public static final int FLAG_COLLECT_EVENT = (1 << 6);

    /**
     * Bits 7 to 12 are reserved; because RazorConfig's mask starts at -1, they read as enabled by
     * default.
     */
    public static final int FLAG_COLLECT_RESERVED1 = (1 << 7);
    public static final int FLAG_COLLECT_RESERVED2 = (1 << 8);
    public static final int FLAG_COLLECT_RESERVED3 = (1 << 9);
    public static final int FLAG_COLLECT_RESERVED4 = (1 << 10);
    public static final int FLAG_COLLECT_RESERVED5 = (1 << 11);
    public static final int FLAG_COLLECT_RESERVED6 = (1 << 12);

    public static Map<String, Integer> getTaskMap() {
        // Built on the first call and then reused; only the error, customlogs and event tasks are
        // mapped, e.g. "event" gives 64, and any other name gets null.
        if (sTaskMap == null) {
            sTaskMap = new HashMap<String, Integer>();
            sTaskMap.put(TASK_ERROR, FLAG_COLLECT_ERROR);
            sTaskMap.put(TASK_CUSTOM_LOGS, FLAG_COLLECT_CUSTOMLOGS);
            sTaskMap.put(TASK_EVENT, FLAG_COLLECT_EVENT);
        }
        return sTaskMap;
    }

    public static List<IStorage> getAllStorage() {
        // sAllStorage is set at class load, so this branch runs only if some caller has assigned
        // null to the public field.
        if (sAllStorage == null) {
            sAllStorage = Arrays.asList(new IStorage[]{new CustomLogStorage()});
        }
        return sAllStorage;
    }


}
