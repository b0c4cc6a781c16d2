package com.aldelin.appcloud.msgpush.sdk.bean;

/**
 * A message for the push send API: the socket event it arrives as (messageType), the client ids it
 * goes to, its id, title and content, and for an offline notification its title, text, extra JSON
 * and the "package/activity" it opens.
 */
public class MessageInfo {
    private String messageType;
    private String[] targetClientId;
    private String msgId;
    private String messageTitle;
    private String messageContent;
    private String accessKey;
    private String noticeTitle;
    private String noticeContent;
    private String extraValue;
    private String intent;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String[] getTargetClientId() {
        return targetClientId;
    }

    public void setTargetClientId(String[] targetClientId) {
        this.targetClientId = targetClientId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
