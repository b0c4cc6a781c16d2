/*
 * Task that owns custom-log storage under the name "customlogs", which CustomLogManager looks up
 * before saving.
 */
package com.aldelin.appcloud.razor.sdk.core.job.customlog;

import com.aldelin.appcloud.razor.sdk.core.storage.IStorage;
import com.aldelin.appcloud.razor.sdk.core.task.BaseTask;

public class CustomLogTask extends BaseTask {
    private static final String SUB_TAG = "CustomLogTask";

    @Override
    protected IStorage getStorage() {
        // A fresh CustomLogStorage is returned on each call.
        return new CustomLogStorage();
    }

    @Override
    public String getTaskName() {
        return "customlogs";
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public boolean isCanWork() {
        // This returns BaseTask's mIsCanWork flag; CustomLogManager refuses to save while it is
        // false.
        return mIsCanWork;
    }
}
