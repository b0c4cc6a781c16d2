package com.aldelin.appcloud.track.fence;

import java.util.List;

/** Receives the fences of the user. */
public interface IFenceUpdateCallback {
    void onSucceed(List<FenceEntity> list);

    void onFailed(Throwable throwable);
}
