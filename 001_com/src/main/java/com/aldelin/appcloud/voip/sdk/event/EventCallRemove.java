package com.aldelin.appcloud.voip.sdk.event;

/**
 * EventBus event: uid removed removeId from room roomId.
 */
public class EventCallRemove {
    public final String roomId;
    public final String uid;
    public final String removeId;

    public EventCallRemove(String roomId, String uid, String removeId) {
        this.roomId = roomId;
        this.uid = uid;
        this.removeId = removeId;
    }
}
