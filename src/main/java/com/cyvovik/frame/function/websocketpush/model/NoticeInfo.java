package com.cyvovik.frame.function.websocketpush.model;

/** One unread notice of a push message. */
public class NoticeInfo {
    /**
     * Read-only here: the class offers getters only.
     */
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
