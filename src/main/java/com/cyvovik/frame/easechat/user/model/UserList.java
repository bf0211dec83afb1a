/*
 * A response wrapper whose data field carries the list of UserInfo entries.
 */
package com.cyvovik.frame.easechat.user.model;

import com.cyvovik.frame.net.netbase.BaseResult;

import java.util.List;

public class UserList extends BaseResult {
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }
}
