package com.aldelin.pat.bean;

/**
 * Whether the user receives one kind of notice (status 1 on, 0 off).
 */
public class NoticeSettingBean {

    private int contentDetailType;
    private int status;

    public int getContentDetailType() {
        return contentDetailType;
    }

    public int getStatus() {
        return status;
    }
}
