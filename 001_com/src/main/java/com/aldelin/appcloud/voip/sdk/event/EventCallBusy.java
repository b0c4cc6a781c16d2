package com.aldelin.appcloud.voip.sdk.event;

/**
 * EventBus event: the member uid is busy in another call of room roomId.
 */
public class EventCallBusy {
    public final String roomId;
    public final String uid;

    public EventCallBusy(String roomId, String uid) {
        this.roomId = roomId;
        this.uid = uid;
    }
}
