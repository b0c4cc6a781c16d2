/*
 * Describes a notification tap with a type string given at construction and an optional message.
 * The message stays null until setMessage is called, and both can be replaced later.
 */
package com.aldelin.pat.eventbus;

import io.openim.android.sdk.models.Message;

/**
 * 通知栏点击事件
 */

public class PushClick {
    private String type;

    private Message message;

    public PushClick(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
