package com.cyvovik.frame.easechat.bean;

/** 二维码内容：type 1 为群组，data 为群组id */
public class QR {
    /**
     * Public fields with no checks; type decides how data is read.
     */
    public int type;
    public String data;
}
