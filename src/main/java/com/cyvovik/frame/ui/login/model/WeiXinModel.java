package com.cyvovik.frame.ui.login.model;

/** QQ / 微信登录返回：对应的平台账号及是否已绑定手机号 */
public class WeiXinModel {
    private String username;
    private String password;
    private boolean isbond;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isIsbond() {
        return isbond;
    }
}
