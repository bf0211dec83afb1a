/*
 * Friend-request record shared by InviteMessgeDao and NewFriendsMsgAdapter. id, from, reason,
 * status and time are stored in the database. name and headUrl are not stored, so messages read
 * back from the DAO have them null until something sets them.
 */
package com.cyvovik.frame.easechat.bean;

/** 好友申请消息 */
public class InviteMessage {
    /**
     * Declaration order sets the ordinal that is saved as status in the database.
     */
    public enum InviteMessageStatus {BEINVITEED, AGREED}

    private int id;
    private String from;
    private String reason;
    private long time;
    private InviteMessageStatus status;
    private String name;
    private String headUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMessageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMessageStatus status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
