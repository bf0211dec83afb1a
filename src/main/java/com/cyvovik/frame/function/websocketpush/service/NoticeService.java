/*
 * Keeps a WebSocket open to the push server for the stored user id, shows each pushed message's
 * entries as system notifications and reports their ids as read. Each start runs a worker thread
 * that connects when the network is up, or else schedules MyTimer to retry every 10 seconds.
 * onClose waits 5 seconds and reconnects unless isStop is set, and onDestroy sets isStop, cancels
 * the timer and closes the socket. The isOpen and isStop flags and the websc and pushTimer fields
 * are shared by the start thread, the timer thread and the WebSocket's own callback threads.
 */
package com.cyvovik.frame.function.websocketpush.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.websocketpush.model.NoticeInfo;
import com.cyvovik.frame.function.websocketpush.model.NoticeModel;
import com.cyvovik.frame.function.websocketpush.net.MessageReadTask;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.utils.Gson.GsonUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class NoticeService extends Service {
    /**
     * Holds the latest client made by connWebSocket; each reconnect replaces it, and onDestroy
     * closes only the one held here.
     */
    private WebSocketClient websc;
    private Handler handler;
    Thread thread;
    /**
     * Retry timer used while offline; it is cancelled before a replacement is made, when a
     * connection opens, when MyTimer finds the network back, and in onDestroy.
     */
    Timer pushTimer;
    /**
     * Set by onOpen and cleared by onClose; it stops a start from opening a second connection and
     * tells onDestroy whether there is a connection to close.
     */
    private boolean isOpen;//通道是否打开
    private boolean isStop;//用于标记主动关闭通道
    /**
     * Read again on each start and sent as the id query value, so the next connection made,
     * including a reconnect from onClose, uses the latest stored value.
     */
    String userid;
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
        builder.setMessage("Hello,My name is Message.");
        builder.setNegativeButton("CANCEL", null);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }


    /**
     * Each start builds a new thread and, if online and no connection is open, a new connection.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /**
         用userid来标识每个用户的服务器通道
         */
        userid = SysSharePres.getInstance().getString("app_userid");
        // Cleared on every start so the close handler reconnects until onDestroy sets it again.
        isStop=false;//用于标记主动关闭通道
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    // 通道已打开，不再另开一个
                } else if (isNetworkConnected(NoticeService.this)) {
                    connWebSocket();//连接通道
                } else {
                    if (pushTimer != null) {
                        pushTimer.cancel();//一次只留一个重试定时器
                    }
                    pushTimer = new Timer();
                    // Retries every 10 seconds until the network is back; MyTimer then stops the
                    // timer and connects.
                    pushTimer.schedule(new MyTimer(), 10000, 10000);//当前无网络，就开启定时器
                }
            }
        });
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启服务器通道
     */
    private void connWebSocket() {
        try {
            // Appends userid as the id query value; a null userid becomes the text "null", and
            // characters invalid in a URI end in the URISyntaxException below with no retry.
            websc = new WebSocketClient(new URI(ConnUrls.WEBSOCKETURL+"?id="+userid), new Draft_6455()) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    System.out.println("onOpen----------" + handshakedata);
                    Log.e("onOpen----------", handshakedata + "");
                    isOpen = true;
                    // isOpen is set first, and close() leads to onClose, which sees isStop and
                    // does not reconnect.
                    if (isStop) {
                        close();// 服务已停止时才连上（如刚退出登录），这条通道也关掉
                    }
                    // Stops an offline retry timer so it cannot open a second connection.
                    if (pushTimer != null){
                        pushTimer.cancel();
                    }
                }

                @Override
                public void onMessage(String message) {
                    System.out.println("onMessage----------" + message);
                    Log.e("onMessage----------", message);
                    showNotice(message);
                }

                @Override
                public void onError(Exception ex) {
                    System.out.println("onError----------" + ex);
                    Log.e("onError----------", ex + "");
                    // No reconnect here: an error that ends the connection is followed by onClose,
                    // which reconnects; an error on a connection that stays open needs none.
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    System.out.println("onClose----------" + code + reason + remote);
                    Log.e("onClose----------", reason + remote + code);
                    isOpen = false;
                    if (!isStop) {//判断是否操作关闭的通道
                        try {
                            // sleep is static, so this pauses the thread running onClose, not the
                            // stored start thread; isStop is checked again after the wait in case
                            // onDestroy ran meanwhile.
                            thread.sleep(5000);//5秒后再次开启推送
                            if (!isStop) connWebSocket();
                            System.out.println("onClose----------start");
                            Log.e("onClose----------start", "");
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            };
            try {
                // Blocks the calling thread (the start thread, the timer thread or the closing
                // client's thread) until the handshake ends; the returned success flag is ignored.
                websc.connectBlocking();//此处连接是阻塞的
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void showNotice(String message) {
        NoticeModel noticeModel = GsonUtil.getObject(message,NoticeModel.class);
        List<String> ids = new ArrayList<>();
        // A null model or a missing or empty info list ends here, with no notifications and no
        // read report.
        if (null == noticeModel || null == noticeModel.getInfos() || noticeModel.getInfos().size() == 0)
            return;
        List<NoticeInfo> noticeInfos = noticeModel.getInfos();
            // Entry i uses i as both the notification id and the PendingIntent request code, so a
            // later batch replaces the notifications at the same positions; e.g. two entries post
            // ids 0 and 1.
            for (int i = 0; i<noticeInfos.size(); i++){
               ids.add(noticeInfos.get(i).getId());
                String content =noticeInfos.get(i).getContent();
                Intent it =new Intent(this, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从服务中启动Activity需要新的任务栈
                // The extra carries the position i as text, not the entry's id.
                it.putExtra("id", i + "");
                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code i, so the
                // new intent's extras are the ones delivered.
                PendingIntent contentIntent = PendingIntent.getActivity(this,i,it,PendingIntent.FLAG_CANCEL_CURRENT );
                //通知是由系统的通知管理器来执行的
                NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                //下面是创建通知
                NotificationCompat.Builder notication = new NotificationCompat.Builder(this);
                    notication.setContentTitle("平安中益")
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MIN)// 设置该通知优先级
                            .setSmallIcon(R.drawable.msg_logo)//注意这里必须要设置否则显示的时候会有问题
                            .setAutoCancel(true)//意思是当点击后能消失
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(contentIntent);
                Notification build = notication.build();
                systemService.notify(i,build);
            }
        // ArrayList.toString gives "[12, 15]"; stripping the brackets sends "12, 15" as one
        // comma-separated value, once for the whole batch.
        Log.e("id",ids.toString().substring(1,ids.toString().length()-1));
        doMessageRead(ids.toString().substring(1,ids.toString().length()-1));
        }


    private void doMessageRead(String ids) {
        MessageReadTask messageReadTask = new MessageReadTask(this);
        messageReadTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("id---成功", response);
            }
        },new BaseError(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("id---失败",error.toString());
            }
        });
        // The token is read from shared preferences at send time; the listeners above only log, so
        // a failed report is not retried.
        Map<String, String> map = new HashMap<>();
        map.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
        map.put("id", ids);
        map.put("source", "single");
        messageReadTask.setMap(map);
        messageReadTask.doTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override  
    public void onDestroy() {  
        super.onDestroy();
        // Set before closing so the resulting onClose does not schedule a reconnect.
        isStop = true;//标记为主动关闭通道
        if (pushTimer != null) {
            pushTimer.cancel();//停止无网络时的重试
        }
        Log.e("onDestroy--------", "xxx");
        // Only an open connection is closed; closeBlocking waits on this thread until the close
        // completes.
        if (isOpen) {  
            System.out.println("onDestroy----------websc.close()");
            Log.e("onDestroy--------", "-------");
            try {
                websc.closeBlocking();
                Log.e("onDestroy--------", "websc.close()");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }//关闭通道  
        }  
    }
    /**
     * 有可用网络返回true，没有网络返回false
     *
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, no active network, or an active network that is not available all give
        // false.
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
     * 程序没网时，每隔10秒再尝试开启推送通道
     */
    class MyTimer extends TimerTask {
        /**
         * Runs on the timer thread; cancelling the timer inside run lets this run finish, and
         * connWebSocket then blocks this thread until the handshake ends.
         */
        @Override
        public void run() {
            if (isNetworkConnected(NoticeService.this)) {
                pushTimer.cancel();//有网了，不再重试
                connWebSocket();//开启服务器推送通道
                System.out.println("websc.connect()-----------");
            }
        }
    }
}
