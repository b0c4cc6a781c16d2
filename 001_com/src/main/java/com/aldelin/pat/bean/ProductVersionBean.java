/*
 * Holds one product version record: an id, two name strings, a count of unread messages and a
 * single nested inbox message. All state is plain fields read and written through getters and
 * setters, with no validation and Java defaults (null strings, zero count) until set.
 */
package com.aldelin.pat.bean;

public class ProductVersionBean {

    private String id;

    private MessageInBoxBean messageInbox;
    /**
     * Kept apart from messageInbox; nothing here ties this count to the single nested message, so
     * callers must set both themselves.
     */
    private int messageCountNoRead;
    private String ename;
    private String cname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMessageCountNoRead() {
        return messageCountNoRead;
    }

    public void setMessageCountNoRead(int messageCountNoRead) {
        this.messageCountNoRead = messageCountNoRead;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public MessageInBoxBean getMessageInbox() {
        return messageInbox;
    }

    public void setMessageInbox(MessageInBoxBean messageInbox) {
        this.messageInbox = messageInbox;
    }


    /**
     * One inbox message with a title, content, a creation time stored as an unparsed string, and
     * its own id, distinct from the outer record's id.
     */
    public static class MessageInBoxBean {
        private String title;
        private String content;
        private String createtime;
        private String id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
