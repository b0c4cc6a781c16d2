package com.aldelin.pat.bean;

/**
 * The latest notice of one notice type in the inbox, with the number still unread.
 */
public class NoticeListBean {

    private int type;
    private String displayDate;
    private String content;
    private int unReadCount;

    public int getType() {
        return type;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getContent() {
        return content;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
