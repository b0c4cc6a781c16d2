package com.aldelin.messagecenter.api;

/**
 * Operations on a chat channel (MsgApi.chatChannel).
 */
public class ChatMessageConstant {
    public static final int OPERATE_ADD = 1;
    public static final int OPERATE_DELETE = 2;
}
