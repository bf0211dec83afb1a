/*
 * Login check reply: every BondModel field, plus type, code and userType, each exposed by a
 * getter.
 */
package com.cyvovik.frame.ui.login.model;

/** 登录账户验证返回 */
public class LoginValidateModel extends BondModel {
    private String type;
    private String code;
    private String userType;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getUserType() {
        return userType;
    }
}
