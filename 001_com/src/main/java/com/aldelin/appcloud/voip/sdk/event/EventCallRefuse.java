package com.aldelin.appcloud.voip.sdk.event;

/**
 * EventBus event: the member uid refused the call of room roomId.
 */
public class EventCallRefuse {
    public final String roomId;
    public final String uid;

    public EventCallRefuse(String roomId, String uid) {
        this.roomId = roomId;
        this.uid = uid;
    }
}
