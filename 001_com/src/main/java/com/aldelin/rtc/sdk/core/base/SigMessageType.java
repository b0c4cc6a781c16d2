/*
 * Names every signaling message type together with the exact string used for it on the wire. Both
 * directions use that string: send writes getTitle into the type field, and get turns a received
 * type back into a constant.
 */
package com.aldelin.rtc.sdk.core.base;

/**
 * 信令用到的消息类型
 */

public enum SigMessageType {
    New("new"),// 创建呼叫
    Invite("invite"), // 邀请
    Reply("reply"),// 回复邀请是否接受
    Offer("offer"),
    Answer("answer"),
    Candidate("candidate"),
    KeepAlive("keepalive"),
    Bye("bye"),// 结束呼叫

    // room 房间内的信令消息
    Join("join"),
    Leave("leave"),
    Joined("joined"),
    Left("left"),

    RoomJoin("room_user_join"),
    RoomLeave("room_user_leave"),
    RoomUpdate("room_update"),
    RoomControl("room_control"),
    Peers("peers");

    private final String title;

    SigMessageType(String s) {
        title = s;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Linear, case-sensitive scan, e.g. "room_update" gives RoomUpdate; a null or unmatched string
     * throws IllegalArgumentException.
     */
    public static SigMessageType get(String type) throws IllegalArgumentException {
        for (SigMessageType e : SigMessageType.values()) {
            if (e.getTitle().equals(type))
                return e;
        }
        throw new IllegalArgumentException("未匹配到对应的枚举值");
    }
}
