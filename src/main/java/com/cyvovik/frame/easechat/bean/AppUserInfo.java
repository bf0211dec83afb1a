/*
 * Holds a user's name and nickname, exposed through getters only.
 */
package com.cyvovik.frame.easechat.bean;

/** 好友信息 */
public class AppUserInfo {
    private String name;
    private String nickname;

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }
}
