package com.aldelin.appcloud.razor.sdk.domain;

/**
 * A custom log, serialised through AbsDomain with Gson (field names are the JSON keys).
 */
public class FetchlogDomain extends AbsDomain {
    private String logId;
    private String eventId;
    private String label;
    private String category;
    private String activity;
    private String attachment;
    private long time = System.currentTimeMillis();

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
