/*
 * Downloads the address into NotifyHandler.getFile and writes the percentage into the handler's
 * volatile progress field as bytes arrive. At the end it sets finished, which also stops
 * NotifyThread's refresh loop, and sends FINISH on success or FAIL after any exception.
 */
package com.cyvovik.frame.function.checkversion;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 版本更新：下载安装包，进度记在 NotifyHandler 上 */
public class DownloadThread extends Thread {
    private NotifyHandler handler;
    private String url;

    public DownloadThread(Context context, NotifyHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        int what = NotifyHandler.FAIL;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(handler.getFile())) {
                byte[] buf = new byte[8192];
                long count = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    count += n;
                    // A percentage is kept only when the server gave a length; for example, 3 MB
                    // read of 12 MB gives 25. count is a long, so count*100 cannot overflow an int
                    // for large files.
                    if (total > 0) handler.progress = (int) (count * 100 / total);
                }
            }
            handler.progress = 100;
            what = NotifyHandler.FINISH;
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.finished = true;
        FileHelper.sendMsg(what, handler);
    }
}
