package com.cyvovik.frame.function.checkversion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("update", "update", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** 下载保存的文件 */
    public File getFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir != null ? dir : context.getFilesDir(), filename + ".apk");
    }

    @Override
    public void handleMessage(Message msg) {
        String text;
        switch (msg.what) {
            case START:
            case PROGRESS:
                if (finished && msg.what == PROGRESS) return;
                text = "正在下载 " + progress + "%";
                break;
            case FINISH:
                text = "下载完成 " + getFile().getAbsolutePath();
                break;
            default:
                text = "下载失败";
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "update") : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(filename).setContentText(text)
                .setOngoing(msg.what <= PROGRESS).setProgress(100, progress, false);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
