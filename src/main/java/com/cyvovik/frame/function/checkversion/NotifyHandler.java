/*
 * A Handler on the main looper that keeps one update notification current. START and PROGRESS show
 * the percentage as an ongoing notification, FINISH makes it tappable to install the saved APK,
 * and any other code shows a failure. DownloadThread writes progress and finished from its own
 * thread, and it and NotifyThread post the messages. getFile depends on the name given to
 * setFilename, so that name is set before the download starts.
 */
package com.cyvovik.frame.function.checkversion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvovik.frame.function.TransferAlbum;

import java.io.File;

/**
 * 版本更新：下载进度通知
 * 0 开始 1 进度 2 完成 3 失败
 */
public class NotifyHandler extends Handler {
    public static final int START = 0, PROGRESS = 1, FINISH = 2, FAIL = 3;
    private static final int NOTIFY_ID = 0x7f00;
    private Context context;
    private NotificationManager manager;
    private String filename = "";
    volatile int progress;
    volatile boolean finished;

    public NotifyHandler(Context context) {
        // Binding to the main looper makes messages from worker threads run on the UI thread,
        // whichever thread creates the handler.
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 on, a notification needs a channel; low importance shows it without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("update", "update", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** 下载保存的文件 */
    public File getFile() {
        return new File(context.getFilesDir(), filename + ".apk");
    }

    @Override
    public void handleMessage(Message msg) {
        String text;
        PendingIntent install = null;
        switch (msg.what) {
            case START:
            case PROGRESS:
                // A PROGRESS message still queued when the download ended would otherwise replace
                // the FINISH or FAIL notification, since all of them share one id.
                if (finished && msg.what == PROGRESS) return;
                text = "正在下载 " + progress + "%";
                break;
            case FINISH:
                text = "下载完成 " + getFile().getAbsolutePath();
                // 点击通知：交给安装程序（content://，见 res/xml/capture_paths.xml 的 files-path）
                install = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(TransferAlbum.getUriForFile(context, getFile()), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
                break;
            default:
                text = "下载失败";
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "update") : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(filename).setContentText(text)
                .setOngoing(msg.what <= PROGRESS).setProgress(100, progress, false).setContentIntent(install).setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
