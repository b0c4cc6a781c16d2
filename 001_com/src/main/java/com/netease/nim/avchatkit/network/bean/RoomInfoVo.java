package com.netease.nim.avchatkit.network.bean;

/**
 * A room of the app's room API: its channel id (cid) and the RTC token.
 */
public class RoomInfoVo {
    private String cid;
    private String token;

    public String getCid() {
        return cid;
    }

    public String getToken() {
        return token;
    }
}
