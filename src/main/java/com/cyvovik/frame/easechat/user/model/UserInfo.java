/*
 * User record from the server with id, name, nickname and head image URL. The class exposes them
 * through getters only.
 */
package com.cyvovik.frame.easechat.user.model;

/** 服务器返回的用户信息 */
public class UserInfo {
    private String id;
    private String name;
    private String nickname;
    private String headImgurl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }
}
