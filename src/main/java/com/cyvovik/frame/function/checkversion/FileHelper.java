/*
 * Sends a Handler an empty message that carries only the given what code.
 */
package com.cyvovik.frame.function.checkversion;

import android.os.Handler;

/** 版本更新：给通知 Handler 发消息 */
public class FileHelper {

    public static void sendMsg(int what, Handler handler) {
        handler.sendEmptyMessage(what);
    }
}
