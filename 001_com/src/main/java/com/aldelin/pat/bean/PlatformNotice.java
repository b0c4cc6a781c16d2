package com.aldelin.pat.bean;

/**
 * A platform notice pushed on the "systemNotice" channel: its type (1 notice, 2 event, 3
 * appraisal, 5 task, 6 clue, 7 notice detail), its text and the id its link opens.
 */
public class PlatformNotice {

    private int contentType;
    private String messageContent;
    private String mobileLinkInfo;

    public int getContentType() {
        return contentType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMobileLinkInfo() {
        return mobileLinkInfo;
    }
}
