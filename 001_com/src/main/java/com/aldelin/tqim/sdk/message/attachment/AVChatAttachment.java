/*
 * Plain holder for a call record's state, duration and call type, carried as a message attachment.
 * Unlike the file attachments it has no JSON form.
 */
package com.aldelin.tqim.sdk.message.attachment;

import com.aldelin.tqim.sdk.message.avchat.constant.AVChatRecordStateEnum;
import com.aldelin.tqim.sdk.message.avchat.constant.AVChatTypeEnum;

public class AVChatAttachment implements MsgAttachment {

    private static final long serialVersionUID = -1930708498085281396L;
    private AVChatRecordStateEnum state;
    private int duration;
    private AVChatTypeEnum type;


    public AVChatRecordStateEnum getState() {
        return state;
    }

    public void setState(AVChatRecordStateEnum state) {
        this.state = state;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public AVChatTypeEnum getType() {
        return type;
    }

    public void setType(AVChatTypeEnum type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }

}
