/*
 * Parses a room operation, made of a room, a client id and an action, from a JSON string.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.aldelin.messagecenter.api.util.StringUtil;

import org.json.JSONObject;

public class RoomOperateBean {

    public static final String Action_Join = "join";
    public static final String Action_Leave = "leave";

    private String room;
    private String clientid;
    private String action;

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns null for empty input or for text that fails to parse as a JSON object; a missing key
     * becomes an empty string through optString.
     */
    public static RoomOperateBean toRoomOperateBean(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            RoomOperateBean roomOperateBean = new RoomOperateBean();
            roomOperateBean.setRoom(jsonObject.optString("room"));
            roomOperateBean.setClientid(jsonObject.optString("clientid"));
            // The action is stored as given and not checked against Action_Join or Action_Leave.
            roomOperateBean.setAction(jsonObject.optString("action"));
            return roomOperateBean;
        } catch (Exception e) {
            // Parse errors are printed and swallowed, so callers get the same null as for empty
            // input.
            e.printStackTrace();
        }
        return null;
    }
}
