/*
 * Holds the four values that identify a room message and copies them into a new MessageInfo.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.aldelin.messagecenter.api.MessageInfo;

/**
 * Mutable holder with no checks; any field may be null and is copied unchanged. RoomBean overrides
 * the conversion.
 */
public class RoomBaseBean {
    // 服务 id
    private String namespace;

    // 应用 id
    private String clientNamespace;

    // 房间标识
    private String room;

    // 源标识
    private String sourceId;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getClientNamespace() {
        return clientNamespace;
    }

    public void setClientNamespace(String clientNamespace) {
        this.clientNamespace = clientNamespace;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * 把自己转换成 MessageInfo 对象
     */
    public MessageInfo toMessageInfo(){
        // A fresh MessageInfo is built on each call, so changing the result leaves this bean
        // untouched; only these four fields are set here.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setNamespace(getNamespace());
        messageInfo.setClientNamespace(getClientNamespace());
        messageInfo.setRoom(getRoom());
        messageInfo.setSourceId(getSourceId());
        return messageInfo;
    }

}
