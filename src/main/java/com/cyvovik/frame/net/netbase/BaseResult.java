package com.cyvovik.frame.net.netbase;

/** The fields every reply of the app's server carries beside its data. */
public class BaseResult {
    /**
     * code is text; compare it as a string, e.g. "10000".
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
