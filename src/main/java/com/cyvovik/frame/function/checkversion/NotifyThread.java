/*
 * Posts PROGRESS to the handler about once a second until DownloadThread sets finished; an
 * interrupt ends the loop early.
 */
package com.cyvovik.frame.function.checkversion;

import android.content.Context;

/** 版本更新：下载期间每秒刷新一次进度通知 */
public class NotifyThread extends Thread {
    private NotifyHandler handler;

    public NotifyThread(Context context, NotifyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // finished is volatile, so the write made by the download thread is seen here.
        while (!handler.finished) {
            FileHelper.sendMsg(NotifyHandler.PROGRESS, handler);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
