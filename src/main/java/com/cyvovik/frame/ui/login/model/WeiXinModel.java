package com.cyvovik.frame.ui.login.model;

/**
 * Reply of the QQ/WeChat sign-in on the app server: the bound account, and whether a phone number is bound.
 */
public class WeiXinModel {
    private String username;
    private String password;
    /**
     * False means no phone number is bound yet. The getter is named isIsbond after the field.
     */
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
