package com.aldelin.pat.bean;

import java.util.List;

/**
 * One page of a notice type's inbox.
 */
public class NoticeDetailsBean {

    private int total;
    private List<NoticeRowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<NoticeRowsBean> getRows() {
        return rows;
    }

    /** One notice: when it is shown as sent, its title and its text. */
    public static class NoticeRowsBean {
        private String displayDate;
        private String title;
        private String content;

        public String getDisplayDate() {
            return displayDate;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
