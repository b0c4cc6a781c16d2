package com.aldelin.appcloud.razor.sdk.core.task;

import com.aldelin.appcloud.razor.sdk.core.storage.IInfo;
import com.aldelin.appcloud.razor.sdk.core.storage.IStorage;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;

/**
 * A task that keeps its records in the storage it names, while it may work.
 */
public abstract class BaseTask implements ITask {
    protected volatile boolean mIsCanWork = false;
    private IStorage mStorage;

    protected abstract IStorage getStorage();

    @Override
    public boolean isCanWork() {
        return mIsCanWork;
    }

    @Override
    public void setCanWork(boolean canWork) {
        mIsCanWork = canWork;
    }

    @Override
    public void start() {
        LogX.d("razor_debug", getTaskName(), "start");
    }

    @Override
    public void stop() {
        LogX.d("razor_debug", getTaskName(), "stop");
    }

    @Override
    public boolean save(IInfo info) {
        if (!isCanWork()) {
            return false;
        }
        if (mStorage == null) {
            mStorage = getStorage();
        }
        return mStorage.save(info);
    }

    @Override
    public String toString() {
        return getTaskName() + "(canWork=" + mIsCanWork + ")";
    }
}
