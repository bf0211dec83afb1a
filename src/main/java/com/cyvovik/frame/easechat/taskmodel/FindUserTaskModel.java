/*
 * Server result whose data field carries one UserInfo, alongside whatever BaseResult holds.
 */
package com.cyvovik.frame.easechat.taskmodel;

import com.cyvovik.frame.easechat.user.model.UserInfo;
import com.cyvovik.frame.net.netbase.BaseResult;

public class FindUserTaskModel extends BaseResult {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
