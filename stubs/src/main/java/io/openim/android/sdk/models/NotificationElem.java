/*
 * Stand-in for the OpenIM Android SDK (not served): a notification (tip) message's element.
 */
package io.openim.android.sdk.models;

import java.io.Serializable;

public class NotificationElem implements Serializable {
    private String detail;
    private String defaultTips;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDefaultTips() {
        return defaultTips;
    }

    public void setDefaultTips(String defaultTips) {
        this.defaultTips = defaultTips;
    }

    /** The tip shown in place of the notification, e.g. "张三创建了群聊". */
    public String getGoodDefaultTips() {
        return defaultTips;
    }
}
