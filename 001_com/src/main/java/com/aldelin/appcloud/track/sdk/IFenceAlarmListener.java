package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.fence.AlarmEntity;
import com.aldelin.appcloud.track.fence.FenceEntity;
import com.aldelin.appcloud.track.model.MyPoint;

/** Told when the user leaves a fence (an alarm) or is inside one. */
public interface IFenceAlarmListener {
    void onOut(AlarmEntity alarmEntity);

    void onIn(MyPoint userPoint, FenceEntity fence);
}
