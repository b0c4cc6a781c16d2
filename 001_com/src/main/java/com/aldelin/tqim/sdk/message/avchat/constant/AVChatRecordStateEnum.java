/*
 * States a call record can end in, each with a fixed int code.
 */
package com.aldelin.tqim.sdk.message.avchat.constant;

/**
 * 音视频通话记录消息体 常量
 */

public enum AVChatRecordStateEnum {

    /**
     * 成功,时长
     */
    Success(0),

    /**
     * 未接听
     */
    Missed(1),

    /**
     * 已拒绝
     */
    Rejected(2),

    /**
     * 已取消
     */
    Canceled(3),
    ;

    private int value;

    private AVChatRecordStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over the codes; any unmatched code, such as 7, falls back to Success rather than
     * null.
     */
    public static AVChatRecordStateEnum stateOfValue(int value) {
        for (AVChatRecordStateEnum type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return Success;
    }
}
