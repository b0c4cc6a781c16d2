/*
 * Call media kinds with int codes, where -1 marks an unknown kind.
 */
package com.aldelin.tqim.sdk.message.avchat.constant;

/**
 * 音视频类型
 */

public enum AVChatTypeEnum {

    /**
     * 未知
     */
    Unknown(-1),

    /**
     * 音频
     */
    Audio(1),

    /**
     * 视频
     */
    Video(2),
    ;

    private int value;

    private AVChatTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks the code up by scan; an unmatched code such as 0 maps to Unknown, never null.
     */
    public static AVChatTypeEnum typeOfValue(int value) {
        for (AVChatTypeEnum type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return Unknown;
    }
}
