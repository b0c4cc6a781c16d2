package com.aldelin.appcloud.voip.sdk.event;

/**
 * EventBus event: the member uid ended the call of room roomId.
 */
public class EventCallFinish {
    public final String roomId;
    public final String uid;

    public EventCallFinish(String roomId, String uid) {
        this.roomId = roomId;
        this.uid = uid;
    }
}
