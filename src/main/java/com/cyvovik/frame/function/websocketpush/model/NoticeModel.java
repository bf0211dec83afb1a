/*
 * Holds one pushed message as parsed from JSON: its type, unread count and send time as text, plus
 * the list of NoticeInfo entries. The notice service reads only that list and returns early when
 * it is null or empty.
 */
package com.cyvovik.frame.function.websocketpush.model;

import java.util.List;

public class NoticeModel {
    private String type;//类别
    private String unReadTotal;//未读数据条数
    private String time;//消息发送时间
    private List<NoticeInfo> infos;//未读数据消息

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnReadTotal() {
        return unReadTotal;
    }

    public void setUnReadTotal(String unReadTotal) {
        this.unReadTotal = unReadTotal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<NoticeInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<NoticeInfo> infos) {
        this.infos = infos;
    }
}
