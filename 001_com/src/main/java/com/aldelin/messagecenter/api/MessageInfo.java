package com.aldelin.messagecenter.api;

import java.util.Arrays;

/**
 * A message for the message center: the channel (namespace), the sending app (clientNamespace),
 * its id, type and content, and the clients or room it goes to. toString() is the "bizContent"
 * that MsgAuthUtil signs and BaseMsgAuthApi checks, so both sides build it the same way.
 */
public class MessageInfo {
    private String namespace;
    private String clientNamespace;
    private String room;
    private String sourceId;
    private String msgType;
    private String mgsId;
    private String msgContent;
    private String[] targetClientId;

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

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMgsId() {
        return mgsId;
    }

    public void setMgsId(String mgsId) {
        this.mgsId = mgsId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String[] getTargetClientId() {
        return targetClientId;
    }

    public void setTargetClientId(String[] targetClientId) {
        this.targetClientId = targetClientId;
    }

    @Override
    public String toString() {
        return "MessageInfo{namespace=" + namespace + ", clientNamespace=" + clientNamespace
                + ", room=" + room + ", sourceId=" + sourceId + ", msgType=" + msgType
                + ", mgsId=" + mgsId + ", msgContent=" + msgContent
                + ", targetClientId=" + Arrays.toString(targetClientId) + "}";
    }
}
