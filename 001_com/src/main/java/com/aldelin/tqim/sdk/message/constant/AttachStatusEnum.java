/*
 * Transfer states of a file attachment with int codes, from the default state through in progress
 * to success, failure or cancel.
 */
package com.aldelin.tqim.sdk.message.constant;

/**
 * 文件附件传输状态<br/>
 * 文件附件传输状态，开发者可以根据这个状态来决定显示什么图标等
 */
public enum AttachStatusEnum {

    /**
     * 默认状态<br/>
     */
    Def(0),

    /**
     * 传输中<br/>
     */
    Transferring(1),

    /**
     * 传输成功<br/>
     */
    Transferred(2),

    /**
     * 传输失败<br/>
     */
    Fail(3),

    /**
     * 传输取消<br/>
     */
    Cancel(4),
    ;

    private int value;

    private AttachStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Scans the codes; an unmatched one such as 9 yields Def, never null.
     */
    public static AttachStatusEnum statusOfValue(int value) {
        for (AttachStatusEnum status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return Def;
    }

    public int getValue() {
        return value;
    }
}
