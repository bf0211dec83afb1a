/*
 * Walks the sign-in paths of the login screen against the app server: QQ and WeChat sign-in,
 * binding a phone for an unknown QQ account, and refused logins. It also covers the update offer,
 * which downloads an APK and shares it for install. Before each test, the stored preferences are
 * cleared, the active network is named WIFI and a fresh login activity is built with a device id.
 * The QQ and WeChat replies are set through static fields before a button is pressed. assertMain
 * checks what a finished login leaves behind: the next screen, the stored id and token, the chat
 * login and the cached nickname.
 */
package com.cyvovik.frame.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.ChatTest;
import com.cyvovik.frame.easechat.activity.NewFriendsMsgActivity;
import com.cyvovik.frame.function.onekeyshare.wxapi.WXEntryActivity;
import com.cyvovik.frame.ui.login.activity.LoginActivity;
import com.cyvovik.frame.ui.login.activity.PhoneNumBindActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.LoginApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private ActivityController<LoginActivity> c;

    @Before
    public void up() throws Exception {
        AppServer.start();
        SysSharePres.getInstance().clearSysSharePres(); // a fresh install: no token from an earlier test
        // The active network's type name is set to WIFI through its field.
        ReflectionHelpers.setField(((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "WIFI");
        c = Robolectric.buildActivity(LoginActivity.class).setup();
        device(c.get());
    }

    private static void device(Activity a) {
        // Each bind screen built later gets this call too, with the same id.
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
    }

    private static String sp(String k) {
        return SysSharePres.getInstance().getValueByKey(k);
    }

    /** Signs in with QQ as that openid and waits for the login screen to close. */
    private Intent qq(String openid) throws Exception {
        // The QQ sign-in answers with ret 0, this openid and a token. The profile call then gives
        // the nickname N, which later shows in the friend request list.
        Tencent.signIn = new JSONObject().put("ret", 0).put("openid", openid).put("access_token", "at").put("expires_in", "90");
        UserInfo.answer = new JSONObject().put("ret", 0).put("nickname", "N").put("gender", "m").put("figureurl", "http://f");
        LoginActivity a = c.get();
        a.findViewById(R.id.loginByQQ).performClick();
        // The QQ button starts an activity for a result. Replying RESULT_OK, with the request
        // intent as data, lets the login go on, and the screen finishes once the server answers.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, req);
        assertTrue(Wait.until(a::isFinishing));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The id and token in preferences must match the server's user record. The nickname is read
     * from the chat client's static nicks map, while the cached user map fills asynchronously and
     * is waited for.
     */
    private static void assertMain(Intent i, String userId) {
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(userId, sp("app_userid"));
        assertEquals(AppServer.users.get(userId).get("token"), sp("app_token"));
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
        String nick = (String) AppServer.users.get(userId).get("nickname");
        assertEquals(nick, ((Map<?, ?>) ReflectionHelpers.getStaticField(EMClient.class, "nicks")).get(userId));
        assertTrue(Wait.until(() -> Application.easeUserMap.containsKey(userId) && nick.equals(Application.easeUserMap.get(userId).getNick())));
    }

    @Test
    public void qqBoundAccountOpensMain() throws Exception {
        // The openid qq-wangwu is bound to user 3001 on the server.
        assertMain(qq("qq-wangwu"), "3001");
    }

    @Test
    public void qqUnboundAccountBindsAPhone() throws Exception {
        // An unknown openid leads to the bind screen, with the username made of openid_ and the
        // openid.
        Intent i = qq("qq-new");
        assertEquals(PhoneNumBindActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("openid_qq-new", i.getStringExtra("username"));
        PhoneNumBindActivity b = Robolectric.buildActivity(PhoneNumBindActivity.class, i).setup().get();
        device(b);
        TextView get = b.findViewById(R.id.getCodeTv);
        // With the phone field empty, a tap gets no code issued.
        get.performClick();
        assertTrue(LoginApi.codes.isEmpty());
        ((EditText) b.findViewById(R.id.phonenumEdit)).setText("13900000009");
        // Once the progress dialog is hidden, the code request is done and the button counts down
        // to a resend.
        get.performClick();
        assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(get.getText().toString().endsWith("秒后重发"));
        EditText code = b.findViewById(R.id.codeNumEdit);
        code.setText("x");
        b.findViewById(R.id.phonenumFinish).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // The code the server issued for this phone, read from its code map.
        code.setText(LoginApi.codes.get("13900000009"));
        b.findViewById(R.id.phonenumFinish).performClick();
        assertTrue(Wait.until(b::isFinishing));
        // The new user's id is found by phone on the server, and the login must end as fully as
        // for a bound account.
        assertMain(shadowOf(b).getNextStartedActivity(), (String) AppServer.user("phone", "13900000009").get("id"));
        // 1001 is created in the chat client; an exception here is ignored, since only the friend
        // request and 1001's login follow.
        try {
            EMClient.getInstance().createAccount("1001", "p");
        } catch (HyphenateException ignored) {
        }
        EMClient.getInstance().contactManager().addContact("1001", "hi"); // the new user asks 1001 to be friends
        // Logged in as 1001, the new-friends list should show the request under the QQ nickname N.
        ChatTest.login("1001");
        ListView list = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get().findViewById(R.id.list);
        assertTrue(Wait.until(() -> list.getAdapter() != null));
        assertEquals("N", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());

        // A fresh bind screen shows that the back button finishes it.
        b = Robolectric.buildActivity(PhoneNumBindActivity.class, i).setup().get();
        b.findViewById(R.id.bondBack).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void bindRefusedShowsTheServersErrorAndStays() {
        // The server refuses this user name and password pair. The bind must then toast its error,
        // hide the dialog and keep the screen open.
        Intent i = new Intent().putExtra("username", "wangwu").putExtra("password", "stale");
        PhoneNumBindActivity b = Robolectric.buildActivity(PhoneNumBindActivity.class, i).setup().get();
        device(b);
        ((EditText) b.findViewById(R.id.phonenumEdit)).setText("13900000008");
        b.findViewById(R.id.getCodeTv).performClick();
        assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) b.findViewById(R.id.codeNumEdit)).setText(LoginApi.codes.remove("13900000008"));
        b.findViewById(R.id.phonenumFinish).performClick();
        assertTrue(Wait.until(() -> "用户名、密码或签名错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(b.isFinishing());
    }

    @Test
    public void weChatSignInContinuesAsQq() throws Exception {
        // Installing a package named com.tencent.mm makes WeChat appear installed, so the button
        // goes ahead.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        shadowOf(c.get().getPackageManager()).installPackage(pi);
        WXAPIFactory.authCode = "wx-zhaoliu";
        c.get().findViewById(R.id.loginByWeChat).performClick();
        // The WeChat callback activity is built from the intent the login screen started, and is
        // only created. The intent it starts is handed back to the login screen as a new intent,
        // which ends the login as user 3002.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(c.get()).getNextStartedActivity()).create().get();
        c.newIntent(shadowOf(wx).getNextStartedActivity());
        assertTrue(Wait.until(c.get()::isFinishing));
        assertMain(shadowOf(c.get()).getNextStartedActivity(), "3002");
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        // The private doLoginValidate is called directly with a user name, a wrong password and a
        // dialog.
        Method m = LoginActivity.class.getDeclaredMethod("doLoginValidate", String.class, String.class, ProgressDialog.class);
        m.setAccessible(true);
        m.invoke(c.get(), "zhangsan", "bad", new ProgressDialog(c.get()));
        assertTrue(Wait.until(() -> "用户名、密码或签名错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(c.get().isFinishing());
    }

    /** Login screen with this update file: 确定 on the offer, then the download's last notification. */
    private static Notification update(String ini, String end) {
        // LoginApi.ini is the update file the server serves; a new login screen reads it and
        // offers the update.
        LoginApi.ini = ini;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The offer must have a button to decline. 确定 starts the download, and the wait ends when
        // the one notification's text starts with the expected prefix.
        assertNotNull(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Wait.until(() -> shadowOf(nm).size() == 1 && shadowOf(shadowOf(nm).getAllNotifications().get(0))
                .getContentText().toString().startsWith(end)));
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void newerVersionDownloadsAndOffersTheInstall() throws Exception {
        // LoginApi.ini is static and shared, so the finally block puts it back even when an
        // assertion fails.
        String ini = LoginApi.ini;
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // roots of an earlier test's storage
        try {
            // Raising 1.0 to 1.1 makes the offer appear. Pointing it at none.apk makes the
            // download fail, and that notification has no content intent.
            assertNull(update(ini.replace("1.0;", "1.1;").replace("cqpaxc.apk", "none.apk"), "下载失败").contentIntent);
            // Sending the finished download's content intent starts a view intent for the APK. The
            // intent goes through the app's file provider with read permission granted, and
            // reading it must yield the whole 20000-byte file.
            update(ini.replace("1.0;", "1.1;"), "下载完成").contentIntent.send();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("application/vnd.android.package-archive", i.getType());
            assertEquals("cn.cqpaxc.fileprovider", i.getData().getAuthority());
            assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // the provider hands on the downloaded file (not closed: Robolectric's close needs java.io opened)
            assertEquals(20000, RuntimeEnvironment.getApplication().getContentResolver().openInputStream(i.getData()).readAllBytes().length);
        } finally {
            LoginApi.ini = ini;
        }
    }
}
