/*
 * Reply of the verification-code request, holding just the code string.
 */
package com.cyvovik.frame.ui.login.model;

/** 获取验证码返回 */
public class CodeModel {
    private String code;

    public String getCode() {
        return code;
    }
}
