/*
 * Pairs an event type string with an untyped data payload, so one event class can carry different
 * kinds of updates, such as an unread message count.
 */
package com.aldelin.pat.im.event;

public class MsgEvent {

    public static String TYPE_UNREAD_MSG_COUNT = "TYPE_UNREAD_MSG_COUNT";

    private String eventType;
    private Object data;

    public MsgEvent() {
    }

    public MsgEvent(String eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    /**
     * Sets both the type and the payload in one call, so an existing instance can be reused for a
     * new event.
     */
    public void setTypeAndData(String eventType, Object data) {
        setEventType(eventType);
        setData(data);
    }

    public void setEventType(String type) {
        this.eventType = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MsgEvent{" +
                "eventType='" + eventType + '\'' +
                ", data=" + data +
                '}';
    }
}
