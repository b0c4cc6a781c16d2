/*
 * Adds a join or leave event type to the room identity and converts it into a MessageInfo
 * describing that event.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.aldelin.messagecenter.api.MessageInfo;

import java.util.UUID;

public class RoomBean extends RoomBaseBean {

    //加入房间事件
    public static final String MsgType_Join = "join";
    //离开房间事件
    public static final String MsgType_Leave = "leave";

    // 消息类型
    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public MessageInfo toMessageInfo() {
        // Copies the base fields itself, then adds the type, a new random id and content such as
        // "join:r1" for type "join" and room "r1".
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setNamespace(getNamespace());
        messageInfo.setClientNamespace(getClientNamespace());
        messageInfo.setRoom(getRoom());
        messageInfo.setSourceId(getSourceId());
        messageInfo.setMsgType(msgType);
        messageInfo.setMgsId(UUID.randomUUID().toString());
        messageInfo.setMsgContent(msgType + ":" + getRoom());
        return messageInfo;
    }
}
