package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.model.FindTaskData;

/** Receives a page of tasks. */
public interface IFindTaskCallback {
    void onSucceed(FindTaskData findTaskData);

    void onFailed(Throwable throwable);
}
