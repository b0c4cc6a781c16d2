package com.aldelin.appcloud.razor.sdk.core.cloudconfig;

import android.content.Context;

import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.RazorTask;
import com.aldelin.appcloud.razor.sdk.core.cloudconfig.data.RazorConfigData;
import com.aldelin.appcloud.razor.sdk.core.task.ITask;
import com.aldelin.appcloud.razor.sdk.core.task.RazorTaskManager;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;
import com.aldelin.appcloud.razor.sdk.util.AsyncThreadTask;
import com.aldelin.appcloud.razor.sdk.util.SharePreferenceUtils;

/**
 * Fetches the cloud config through the config's rule request, keeps the last one and switches the
 * tasks by it.
 */
public class RazorConfigManager {
    private static final String SUB_TAG = "RazorConfigManager";
    private static final String SP_KEY_CONFIG = "sp_key_cloud_config";
    private static final RazorConfigManager INSTANCE = new RazorConfigManager();

    private volatile RazorConfigData data;

    public static RazorConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The last config taken; before the first, the one kept from an earlier run, else the defaults
     * (no task enabled).
     */
    public RazorConfigData getRazorConfigData() {
        if (data == null) {
            data = new RazorConfigData();
            Context context = RazorManager.getContext();
            String saved = context == null ? null : SharePreferenceUtils.getString(context, SP_KEY_CONFIG, null);
            if (saved != null) {
                try {
                    data = RazorConfigData.parse(saved);
                } catch (Exception e) {
                    LogX.e("razor_debug", SUB_TAG, "saved config: " + e);
                }
            }
        }
        return data;
    }

    /**
     * Fetches the config now, on the calling thread, and takes it.
     */
    public void fetchCloudConfig() {
        RazorConfig config = RazorManager.getInstance().getConfig();
        if (!config.isEnabled(RazorTask.FLAG_CLOUD_UPDATE)) {
            applyTaskSwitch();
            return;
        }
        String json = config.mRuleRequest.request(config.getAppContext());
        if (!parseConfig(json)) {
            applyTaskSwitch();
        }
    }

    public void testFetchCloudConfig() {
        AsyncThreadTask.execute(this::fetchCloudConfig);
    }

    /**
     * Takes a config text, keeps it and switches the tasks by it.
     *
     * @return false when the text is no config
     */
    public boolean parseConfig(String json) {
        if (json == null || json.length() == 0) {
            return false;
        }
        try {
            data = RazorConfigData.parse(json);
        } catch (Exception e) {
            LogX.e("razor_debug", SUB_TAG, "config: " + e);
            return false;
        }
        Context context = RazorManager.getContext();
        SharePreferenceUtils.setString(context, SP_KEY_CONFIG, json);
        SharePreferenceUtils.setLong(context, SharePreferenceUtils.SP_KEY_CONFIG_TIMESTAMP, data.timestamp);
        SharePreferenceUtils.setLong(context, SharePreferenceUtils.SP_KEY_UPDATE_READ_CONFIG_TIME, System.currentTimeMillis());
        LogX.o("tq_razor", SUB_TAG, "cloud config taken");
        applyTaskSwitch();
        return true;
    }

    private void applyTaskSwitch() {
        RazorTaskManager taskManager = RazorManager.getInstance().getTaskManager();
        for (ITask task : taskManager.getAllTask()) {
            boolean wasWorking = task.isCanWork();
            taskManager.updateTaskSwitchByTaskName(task.getTaskName(),
                    getRazorConfigData().core.isEnabled(task.getTaskName()));
            if (!wasWorking && task.isCanWork()) {
                task.start();
            } else if (wasWorking && !task.isCanWork()) {
                task.stop();
            }
        }
    }
}
