/*
 * Reply of the phone-binding request: an error code and message, and the account's token, userId,
 * nickName and phoneNum. Every field has only a getter.
 */
package com.cyvovik.frame.ui.login.model;

/** 绑定手机号返回 */
public class BondModel {
    private String errorCode;
    private String errorMsg;
    private String token;
    private String userId;
    private String nickName;
    private String phoneNum;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
