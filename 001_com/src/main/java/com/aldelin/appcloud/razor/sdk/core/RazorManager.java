package com.aldelin.appcloud.razor.sdk.core;

import android.content.Context;

import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.appcloud.razor.sdk.core.cloudconfig.RazorConfigManager;
import com.aldelin.appcloud.razor.sdk.core.network.RazorUploadManager;
import com.aldelin.appcloud.razor.sdk.core.task.RazorTaskManager;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;
import com.aldelin.appcloud.razor.sdk.util.AsyncThreadTask;

/**
 * The razor engine: holds the config, registers the tasks, and on start fetches the cloud config
 * and starts the uploads.
 */
public class RazorManager {
    private static final String SUB_TAG = "RazorManager";
    private static final RazorManager INSTANCE = new RazorManager();

    private RazorConfig config;

    public static RazorManager getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return RazorAgent.getContext();
    }

    public void setConfig(RazorConfig config) {
        this.config = config;
    }

    public RazorConfig getConfig() {
        return config;
    }

    public RazorTaskManager getTaskManager() {
        return RazorTaskManager.getInstance();
    }

    public RazorConfigManager getCloudConfig() {
        return RazorConfigManager.getInstance();
    }

    public void init() {
        LogX.o("tq_razor", SUB_TAG, "init " + config);
        getTaskManager().registerTask();
    }

    public void startWork() {
        AsyncThreadTask.execute(new Runnable() {
            @Override
            public void run() {
                getCloudConfig().fetchCloudConfig();
                if (config.isEnabled(RazorTask.FLAG_DATA_UPLOAD)) {
                    RazorUploadManager.getInstance().init(getContext(), config.mCollectDataUpload);
                }
            }
        });
    }
}
