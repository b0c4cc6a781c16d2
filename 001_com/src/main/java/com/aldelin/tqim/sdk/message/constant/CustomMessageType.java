package com.aldelin.tqim.sdk.message.constant;

/**
 * 自定义消息type
 */

public interface CustomMessageType {
    /**
     * 通知消息
     */
    int EVENT = 101;
    /**
     * 音视频消息
     */
    int CALL = 901;
}
