/*
 * Robolectric tests for the WebSocket notice services NoticeService and NoticeService2, run
 * against PushApi's server, whose queued notices carry a read flag the tests wait on. Counting the
 * server's open connections shows whether a service keeps a single connection, reconnects after
 * drops or network loss, and stops at its reconnect limit. The private fields websc, isOpen and
 * count are read or set by reflection to reach states the services do not expose. The long test
 * follows a sign-in through an upgrade, a notice, two video calls with ringtone and vibration, and
 * finally loginOut.
 */
package com.cyvovik.frame.function.websocketpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.function.agora.VideoCallViewActivity;
import com.cyvovik.frame.function.websocketpush.service.NoticeService;
import com.cyvovik.frame.function.websocketpush.service.NoticeService2;
import com.cyvovik.frame.ui.login.activity.LoginActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.activity.NoticeShowActivity;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.OpenApi;
import server.PushApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void server() throws Exception {
        AppServer.start();
        // Emptied before each test so earlier tests' notices are not delivered to this one's
        // services.
        PushApi.notices.clear();
    }

    private static int connections() {
        // Counts the sockets the server side holds open.
        return PushApi.server.getConnections().size();
    }

    private static void drop() {
        // Closing every socket from the server side is how the tests drop a service's connection.
        for (WebSocket ws : PushApi.server.getConnections()) ws.close();
    }

    private static Map<String, Object> add(String user, String event, String... kv) {
        Map<String, Object> c = new java.util.HashMap<>();
        // kv holds keys and values in turn, so ("url", "u", "version", "1.0") gives {url=u,
        // version=1.0}, and an odd count throws. The returned map is the stored notice, whose read
        // flag later assertions watch.
        for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
        return PushApi.add(user, event, c);
    }

    private Intent opened(int id) {
        // Returns the intent saved in the notification's contentIntent, which is what tapping the
        // notification opens.
        return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
    }

    /** The library reports an error on the open connection (one that does not end it). */
    private static void errorOnTheOpenConnection(Object service) throws Exception {
        // Throws NoSuchFieldException if the service class has no field named websc.
        java.lang.reflect.Field f = service.getClass().getDeclaredField("websc");
        f.setAccessible(true);
        ((WebSocketClient) f.get(service)).onError(new java.io.IOException("error"));
    }

    @Test
    public void noticeServiceKeepsOneConnection() throws Exception {
        SysSharePres.getInstance().setValueByKey("app_userid", "1002");
        ServiceController<NoticeService> c = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        // Waits until the server sees one connection and the service's own isOpen flag is true.
        assertTrue(Wait.until(() -> connections() == 1 && ReflectionHelpers.<Boolean>getField(c.get(), "isOpen")));
        // A second start while the connection is open must not add another connection, and neither
        // must an error reported on it close the connection.
        c.startCommand(0, 2);
        Thread.sleep(500);
        errorOnTheOpenConnection(c.get());
        assertEquals(1, connections());
        add("1002", "notice", "content", "公告");
        // A notice for user 1002 arrives as notification id 0.
        assertTrue(Wait.until(() -> shadowOf(nm).getNotification(0) != null));
        c.destroy();
        assertTrue(Wait.until(() -> connections() == 0));
    }

    @Test
    public void startedOfflineBothConnectOnceTheNetworkIsBack() throws Exception {
        SysSharePres.getInstance().setValueByKey("app_userid", "1002");
        SysSharePres.getInstance().setValueByKey("app_token", "tok-lisi");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network info is saved first so it can be restored once both services have started
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<NoticeService> one = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        ServiceController<NoticeService2> two = Robolectric.buildService(NoticeService2.class).create().startCommand(0, 1);
        Thread.sleep(11000); // the first retry finds no network either
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network lets both services reconnect, one connection each.
        assertTrue(Wait.until(() -> connections() == 2));
        one.destroy();
        two.destroy();
        assertTrue(Wait.until(() -> connections() == 0));
    }

    @Test
    public void pushFromSignInNotifiesUpgradesCallsStopsAtItsReconnectLimitAndOnLoginOut() throws Exception {
        OpenApi.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Signing in finishes the login screen. MainActivity is built from the intent login
        // started, and the service MainActivity starts is NoticeService2.
        login.login("1002", "lisi", "13800000002", "tok-lisi");
        assertTrue(Wait.until(login::isFinishing));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(NoticeService2.class.getName(), start.getComponent().getClassName());
        // Registers the default ringtone URI with ShadowMediaPlayer, which needs media info for a
        // data source before a player can use it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo());
        // Four notices are queued before the service connects. The upgrade with innerversion 1
        // leaves no notification at id 0. The one with innerversion 2 becomes notification 1,
        // opening MainActivity. The notice becomes notification 2, opening NoticeShowActivity with
        // its url. The call stores rid, starts the call screen and plays the ringtone.
        add("1002", "upgrade", "url", "u", "version", "1.0", "innerversion", "1", "note", "同版本");
        add("1002", "upgrade", "url", "u", "version", "2.0", "innerversion", "2", "note", "新版本");
        add("1002", "notice", "url", "http://www.app.example:8090/n.html", "content", "公告");
        add("1002", "videoCall", "key", "room9", "callbackMsg", "true", "username", "张三");
        ServiceController<NoticeService2> c = Robolectric.buildService(NoticeService2.class, start).create().startCommand(0, 1);
        assertTrue(Wait.until(() -> PushApi.notices.stream().allMatch(x -> (Boolean) x.get("read"))));
        assertNull(shadowOf(nm).getNotification(0));
        assertEquals("公告", shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("新版本", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opened(1).getComponent().getClassName());
        assertEquals(NoticeShowActivity.class.getName(), opened(2).getComponent().getClassName());
        assertEquals("http://www.app.example:8090/n.html", opened(2).getStringExtra("url"));
        assertEquals("room9", SysSharePres.getInstance().getValueByKey("rid"));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("张三", video.getStringExtra("name"));
        assertTrue(com.cyvovik.frame.app.Application.mediaPlayer.isPlaying());
        VideoCallViewActivity v = Robolectric.buildActivity(VideoCallViewActivity.class, video).setup().get();
        assertEquals("张三", ((TextView) v.findViewById(R.id.videoCallName)).getText().toString());
        // Answering stops the ringtone and shows the room key in the state text.
        v.findViewById(R.id.videoCallAnswer).performClick();
        assertFalse(com.cyvovik.frame.app.Application.mediaPlayer.isPlaying());
        assertTrue(((TextView) v.findViewById(R.id.videoCallState)).getText().toString().contains("room9"));

        while (shadowOf(app).getNextStartedActivity() != null) ; // the call screen's permission requests
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Earlier activity starts were drained and the ringer set to silent, so this call vibrates
        // instead of ringing and the peek sees only its screen. Hanging up stops the vibration and
        // closes the screen.
        add("1002", "videoCall", "key", "room10", "callbackMsg", "false", "username", "李四");
        assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(shadowOf(com.cyvovik.frame.app.Application.vibrator).isVibrating());
        v = Robolectric.buildActivity(VideoCallViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        v.findViewById(R.id.videoCallHangup).performClick();
        assertFalse(shadowOf(com.cyvovik.frame.app.Application.vibrator).isVibrating());
        assertTrue(v.isFinishing());

        // a drop is reconnected after 30 s, and the reconnect that opens leaves the count at 0
        drop();
        assertTrue(Wait.until(() -> connections() == 0));
        // The sleep covers the reconnect delay. The extra 500 ms after the reconnect lets count be
        // reset before it is read.
        Thread.sleep(30000);
        assertTrue(Wait.until(() -> connections() == 1));
        Thread.sleep(500);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(c.get(), "count"));

        // an upgrade whose content is a plain string is taken as read; the connection stays the one
        Map<String, Object> plain = PushApi.add("1002", "upgrade", "2.0");
        assertTrue(Wait.until(() -> (Boolean) plain.get("read")));
        errorOnTheOpenConnection(c.get());
        assertEquals(1, connections());

        // at its limit a drop leaves no callback waiting to reconnect
        java.lang.reflect.Field count = NoticeService2.class.getDeclaredField("count");
        count.setAccessible(true);
        // With count set to 4, the next drop must leave no thread running NoticeService2 code. The
        // class-name prefix match also covers its inner classes.
        count.setInt(c.get(), 4);
        drop();
        Thread.sleep(500);
        assertFalse(Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s)
                .anyMatch(e -> e.getClassName().startsWith(NoticeService2.class.getName()))));
        assertEquals(0, connections());

        // started again, it takes nothing already read; loginOut stops it and nothing more arrives
        nm.cancelAll();
        // Notifications were cleared first, so the final count covers only what arrives after this
        // restart.
        c.startCommand(0, 2);
        assertTrue(Wait.until(() -> connections() == 1));
        // an open connection starts its reconnects afresh
        assertTrue(Wait.until(() -> ReflectionHelpers.<Integer>getField(c.get(), "count") == 0));
        // The reconnect has reset count to 0, and a third start while open still leaves the single
        // connection.
        c.startCommand(0, 3); // started again while open: still the one connection
        Thread.sleep(500);
        assertEquals(1, connections());
        // loginOut through the page bridge stops NoticeService2. After destroy, a new notice stays
        // unread, no connection remains, and no notification shows, not even for notices read
        // earlier.
        new JsFunctionUtils(main, null, null).loginOut();
        assertEquals(NoticeService2.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        c.destroy();
        Map<String, Object> late = add("1002", "notice", "content", "迟到");
        Thread.sleep(500);
        assertEquals(0, connections());
        assertFalse((Boolean) late.get("read"));
        assertEquals(0, shadowOf(nm).size());
    }
}
