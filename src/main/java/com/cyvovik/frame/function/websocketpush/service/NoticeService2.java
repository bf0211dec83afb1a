/*
 * Keeps a push WebSocket connection open for the stored token while the service runs, and turns
 * each pushed message into a video call screen or a notification, then reports the handled ids
 * back to the server. onStartCommand connects on a worker thread, or polls the network every 10
 * seconds through MyTimer until it can. The client callbacks then reconnect after each close with
 * a 30-second pause, giving up after a run of failed attempts. isOpen, isStop, count and pushTimer
 * are shared between the start thread, the socket's callback threads and the timer, and onDestroy
 * sets isStop so that no reconnect follows its close.
 */
package com.cyvovik.frame.function.websocketpush.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.agora.VideoCallViewActivity;
import com.cyvovik.frame.function.websocketpush.net.BASE64;
import com.cyvovik.frame.function.websocketpush.net.MessageReadTask;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.activity.NoticeShowActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重连方式
 */
public class NoticeService2 extends Service {
    /**
     * The current client; each connect replaces it with a new instance, and onDestroy closes
     * whichever one is held when it runs.
     */
    private WebSocketClient websc;

    private Handler handler;

    /**
     * isOpen is set only by onOpen and cleared by onClose, and keeps a start command from opening
     * a second connection; isStop is set by onDestroy and cleared by each start command, and tells
     * the callbacks not to reconnect and to drop a connection that opens late.
     */
    private boolean isOpen, isStop;

    /**
     * Reconnect attempts since the last successful open; onClose stops retrying once it passes 3.
     */
    private int count;

    /**
     * The thread spawned by the most recent start command.
     */
    Thread thread;

    String userid;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userid = SysSharePres.getInstance().getString("app_userid");
        // Each start re-enables the reconnects in onClose.
        isStop = false;

        // Connecting blocks, so it runs off the main thread; every start command spawns a new
        // thread, which connects a new client only when none is open.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (isOpen) {
                    // 已连接，不再另开一个
                } else if (isNetworkConnected(NoticeService2.this)) {
                    connWebSocket();
                } else {
                    // Retries every 10 seconds until the network is back; MyTimer then stops the
                    // timer and connects.
                    if (pushTimer != null) {
                        pushTimer.cancel();// 一次只留一个重试定时器
                    }
                    // A cancelled Timer cannot schedule again, so a fresh one is made each time.
                    pushTimer = new Timer();
                    pushTimer.schedule(new MyTimer(), 10 * 1000, 10 * 1000);// 无网络时每10秒重试连接
                }
            }
        });
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 连接websocket
     */
    private void connWebSocket() {

        try {
            // The token goes out as the JSON object {"type":1,"token":...}, passed through
            // BASE64.encrypt and URL-encoded into the eqmt query parameter; a JSONException only
            // logs and sends whatever was put so far.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", 1);
                jsonObj.put("token", SysSharePres.getInstance().getString("app_token"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String eqmt = new String(BASE64.encrypt(jsonObj.toString().getBytes()));
            // The one-argument URLEncoder.encode uses the platform default charset.
            websc = new WebSocketClient(
                    new URI(ConnUrls.WEBSOCKETURL + "?eqmt=" + URLEncoder.encode(eqmt)), new Draft_6455()) {

                public void onOpen(ServerHandshake handshakedata) {
                    System.out.println("onOpen----------" + handshakedata);
                    Log.e("onOpen----------", handshakedata + "");
                    isOpen = true;
                    if (isStop) {
                        close();// 服务已停止时才连上（如刚退出登录），这条通道也关掉
                    }
                    count = 0;// 连上后重新计重连次数
                    if (pushTimer != null) {
                        pushTimer.cancel();
                    }
                }

                // Messages arrive on the client's read thread, so showNotice, with its activity
                // start and notifications, runs off the main thread.
                public void onMessage(String message) {
                    System.out.println("onMessage----------" + message);
                    Log.e("onMessage----------", message);
                    showNotice(message);
                }

                public void onError(Exception ex) {
                    System.out.println("onError----------" + ex);
                    Log.e("onError----------", ex + "");
                    // No reconnect here: an error that ends the connection is followed by onClose,
                    // which reconnects; an error on a connection that stays open needs none.
                }

                public void onClose(int code, String reason, boolean remote) {
                    System.out.println("onClose----------" + code + reason + remote);
                    Log.e("onClose----------", reason + remote + code);
                    isOpen = false;
                    if (!isStop) {
                        // count is reset by each open and counted before each reconnect, so the
                        // close of the fourth failed reconnect in a row ends the retries.
                        if (count <= 3) {
                            try {
                                // Thread.sleep is static, so this pauses the thread delivering
                                // onClose, not the start thread held in thread.
                                thread.sleep(30 * 1000);// 30秒后重连
                                count++;
                                // connWebSocket blocks this callback until the new client's
                                // handshake succeeds or fails; the new client's own callbacks then
                                // carry on with the same shared count.
                                if (!isStop) connWebSocket();
                                System.out.println("onClose----------start");
                                Log.e("onClose----------start", "");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            try {
                // Blocks the calling thread (the start thread, the timer thread or a previous
                // client's onClose) until the handshake finishes; a failed connect is reported
                // through this client's callbacks.
                websc.connectBlocking();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void showNotice(String message) {
        // Ids are collected across all entries so that each kind is reported with a single read
        // request after the loop.
        StringBuffer upgradeIds = new StringBuffer();
        StringBuffer messageIds = new StringBuffer();
        // Gson fills Object-typed values with Map for objects, List for arrays and Double for
        // numbers, which is why type is compared with 2.0 and content is tested with instanceof
        // String.
        Map<String, Object> map = new Gson().fromJson(message, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        // An empty or null JSON message gives a null map and is ignored, as is one without infos.
        if (map == null || map.get("infos") == null) {
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("infos");
        for (int i = 0; i < list.size(); i++) {
            // The index doubles as the request code and notification id below, so entries at the
            // same index in separate messages share an id; for example, two messages each holding
            // one notice both post as id 0, and the second replaces the first.
            int reNum = i;
            Object obj_content = list.get(i).get("content");
            String url = "", content = "";
            String innerversion = "";
            String note = "";
            // type为2时直接返回
            if (map.get("type").equals(2.0)) {
                return;
            }
            // Every entry needs an event, because equals is called on it here and again below.
            if (list.get(i).get("event").equals("upgrade")) {
                if (!(obj_content instanceof String)) {
                    Map<String, Object> updata = (Map<String, Object>) obj_content;
                    // 缺少字段时抛出异常
                    updata.get("url").toString();
                    updata.get("version").toString();
                    // innerversion is the only value used by the version check below, and note
                    // becomes the notification text.
                    innerversion = updata.get("innerversion").toString();
                    note = updata.get("note").toString();
                }
                // 更新
                upgradeIds.append(list.get(i).get("id") + ",");
            } else if (list.get(i).get("event").equals("videoCall")) {
                // Video calls, notices and any other events are all reported together as message
                // ids; a numeric id is appended in its Double form, such as 5.0.
                messageIds.append(list.get(i).get("id") + ",");
            } else if (list.get(i).get("event").equals("notice")) {// 公告
                if (obj_content instanceof String) {
                    content = obj_content.toString();
                } else {
                    Map<String, Object> notice = (Map<String, Object>) obj_content;
                    url = notice.get("url").toString();
                    content = notice.get("content").toString();
                }
                messageIds.append(list.get(i).get("id") + ",");
            } else {
                messageIds.append(list.get(i).get("id") + ",");
            }
            if (list.get(i).get("event").equals("videoCall")) {
                String name = "";
                String key = "";
                boolean callbackMsg = false;
                // With JSON null content, map1 stays null and the call screen opens with an empty
                // name, callbackMsg false and rid left unchanged.
                Map<String, Object> map1 = (Map<String, Object>) list.get(i).get("content");
                if (map1 != null) {
                    key = map1.get("key").toString();
                    callbackMsg = Boolean.parseBoolean(map1.get("callbackMsg").toString());
                    name = map1.get("username").toString();
                    // The call key is kept in shared preferences under rid rather than passed in
                    // the intent.
                    SysSharePres.getInstance().setValueByKey("rid", key);
                }
                // Starts ringing or vibration before the call screen opens.
                setAlarmParams();
                // 跳转到视频聊天页面
                Intent intent = new Intent(this, VideoCallViewActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("callbackMsg", callbackMsg);
                // NEW_TASK is needed to start an activity from a Service context;
                // EXCLUDE_FROM_RECENTS keeps the call screen out of the recents list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            } else if (list.get(i).get("event").equals("upgrade")) {
                // innerversion stays "" when the upgrade content is a plain string, and no notice
                // is shown; compares as a double against the integer versionCode, e.g. "12.0" > 11
                // shows the notice.
                if (!innerversion.isEmpty() && Double.valueOf(innerversion) > getLocalVersion(getApplicationContext())) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", reNum + "");
                    // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code,
                    // so tapping the notification delivers this entry's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, reNum, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                    mBuilder.setContentTitle("晨曦助手").setContentText(note)
                            .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MIN)
                            .setSmallIcon(R.drawable.zy_logo)// 图标
                            .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setContentIntent(contentIntent);
                    mNotifyMgr.notify(reNum, mBuilder.build());
                }
            } else if (list.get(i).get("event").equals("notice")) {
                // Tapping opens NoticeShowActivity with the notice url, which is "" when the
                // content was a plain string.
                Intent intent = new Intent(this, NoticeShowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                PendingIntent contentIntent = PendingIntent.getActivity(this, reNum, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setContentTitle("晨曦助手").setContentText(content)
                        .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MIN)
                        .setSmallIcon(R.drawable.zy_logo)// 图标
                        .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(contentIntent);
                mNotifyMgr.notify(reNum, mBuilder.build());
            }
        }
        if (messageIds.length() > 0) {
            // Drops the trailing comma, e.g. "3,7," becomes "3,7".
            String ids = messageIds.toString().substring(0, messageIds.toString().length() - 1);
            doMessageRead(ids, "1");// 合并成一次请求
        }
        if (upgradeIds.length() > 0) {
            String ids = upgradeIds.toString().substring(0, upgradeIds.toString().length() - 1);
            doMessageRead(ids, "2");// 合并成一次
        }
    }

    private void setAlarmParams() {
        // A new player is created on every call and kept, like the vibrator, in Application's
        // static fields, where code outside this service can reach it to stop the ring.
        Application.mediaPlayer = new MediaPlayer();
        // Application.audioManager must already be set; RINGER_MODE_VIBRATE has no case, so in
        // vibrate mode nothing plays or vibrates.
        int audioMode = Application.audioManager.getRingerMode();
        switch (audioMode) {
            // 静音模式就震动
            case AudioManager.RINGER_MODE_SILENT: {
                Application.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 100 seconds.
                Application.vibrator.vibrate(100 * 1000);
            }
            break;
            // 铃声模式
            case AudioManager.RINGER_MODE_NORMAL: {
                Uri myUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                try {
                    // Any failure while setting up or preparing the player only logs, and the call
                    // then rings silently.
                    Application.mediaPlayer.setDataSource(getApplicationContext(), myUri);
                    Application.mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    Application.mediaPlayer.setLooping(true);// 循环播放
                    Application.mediaPlayer.prepare();
                    Application.mediaPlayer.start();// 开始播放
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }

    /**
     * 消息已读接口调用
     */
    private void doMessageRead(String ids, String messageType) {
        // Both listeners only log, so a failed read report is not retried.
        MessageReadTask task = new MessageReadTask(this);
        task.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("id---" + "成功", response);
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("id---" + "失败", error.toString());
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
        // id is the comma-joined list built in showNotice.
        map.put("id", ids);
        map.put("source", "single");
        task.setMap(map);
        task.doTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before closing, so the onClose that the close triggers does not schedule a
        // reconnect.
        isStop = true;
        if (pushTimer != null) {
            pushTimer.cancel();// 停止无网络时的重试
        }
        Log.e("onDestroy--------", "xxx");
        // Closes when onOpen has run; a connection still in progress is closed by onOpen.
        if (isOpen) {
            System.out.println("onDestroy----------websc.close()");
            Log.e("onDestroy--------", "-------");
            try {
                websc.closeBlocking();
                Log.e("onDestroy--------", "websc.close()");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Shared by onStartCommand, onOpen, onDestroy and MyTimer; only the newest retry timer is
     * kept.
     */
    Timer pushTimer;

    /**
     * Runs on the Timer's own thread every 10 seconds while the device is offline.
     */
    class MyTimer extends TimerTask {
        @Override
        public void run() {
            if ((isNetworkConnected(NoticeService2.this))) {
                // Cancelling from inside the task stops later runs but lets this one finish; the
                // connect then blocks the timer thread until the handshake ends.
                pushTimer.cancel();// 有网了，不再重试
                connWebSocket();
                System.out.println("websc.connect()-----------");
            }
        }
    }

    /**
     * @Description 判断程序是否在后台运行
     */
    public static boolean isBackground(Context context) {
        // Finds the first running process named after the package and returns true if its
        // importance is anything but foreground, and false if it is foreground or if no such
        // process is listed.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {// 后台运行
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {// 前台运行
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 获取本地软件版本号
     */
    public static int getLocalVersion(Context ctx) {
        // Returns the installed versionCode, or 0 if the package lookup fails, in which case any
        // positive innerversion counts as newer.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

}
