/*
 * Robolectric tests of the login screen. Launching the app opens LoginActivity, which loads its
 * web page, exposes itself to the page as a bridge and shows the QQ and WeChat buttons. Calls made
 * through that bridge either reload the web view or start a chat. A login call stores the session
 * and opens MainActivity, unless the OpenApi test server refuses the token. The helpers start the
 * activity from an intent and read the URL its web view last loaded, after first draining the main
 * looper.
 */
package com.cyvovik.frame.ui.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.activity.ChatActivity;
import com.cyvovik.frame.ui.login.activity.LoginActivity;
import com.cyvovik.frame.ui.login.activity.LoginSettingActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.OpenApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * setup runs create, start and resume, so the page load triggered by the lifecycle has been
     * requested before the test inspects anything.
     */
    private LoginActivity start(Intent i) {
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    private static String loaded(LoginActivity a) {
        // Posted load calls reach the web view only when the main looper runs, so it is drained
        // here; without this the URL read could be the previous one.
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) a.findViewById(R.id.loginWebView)).getLastLoadedUrl();
    }

    @Test
    public void launcherShowsTheLoginPageWithQqAndWeChat() {
        // The intent comes from the package manager's launcher entry, so this also checks that
        // LoginActivity is the declared entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.cqpaxc");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity a = start(launch);
        assertEquals(ConnUrls.LOGIN, loaded(a));
        // The activity registers itself under the name "Adapter", so page scripts call its own
        // methods.
        assertSame(a, shadowOf((WebView) a.findViewById(R.id.loginWebView)).getJavascriptInterface("Adapter"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loginByQQ).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loginByWeChat).getVisibility());
        // An "url" extra replaces the default login page, here with "u0".
        assertEquals("u0", loaded(start(new Intent().putExtra("url", "u0"))));
    }

    @Test
    public void loginSettingShowsItsLayout() {
        ViewGroup content = Robolectric.buildActivity(LoginSettingActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_setting),
                ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void loginPageBridge() {
        LoginActivity a = start(new Intent());
        ShadowActivity s = shadowOf(a);
        a.afreshLoad("u1");
        assertEquals("u1", loaded(a));
        // The type "chat_group" must become chatType 2 in the ChatActivity intent; the default of
        // 0 in getIntExtra makes a missing extra fail the check.
        a.jump("1002", "chat_group");
        Intent i = s.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1002", i.getStringExtra("userId"));
        assertEquals(2, i.getIntExtra("chatType", 0));
    }

    @Test
    public void loginStoresTheSessionAndOpensMainUnlessThePlatformRefuses() throws Exception {
        OpenApi.start();
        LoginActivity a = start(new Intent());
        a.login("1001", "zhangsan", "13800000001", "tok-zhangsan");
        assertEquals("1001", SysSharePres.getInstance().getValueByKey("app_userid"));
        assertEquals("tok-zhangsan", SysSharePres.getInstance().getValueByKey("app_token"));
        // Finishing happens after the token request returns, so the test polls rather than
        // asserting at once.
        assertTrue(Wait.until(a::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The app id is remapped on the test server so the token request fails. The value put
        // returns is kept so the finally block can restore it for the tests that follow.
        String secret = OpenApi.apps.put("YOUR_LORRENO_APP_ID", "other");
        try {
            LoginActivity b = start(new Intent());
            b.login("1001", "zhangsan", "13800000001", "tok-zhangsan");
            assertTrue(Wait.until(() -> "getToken failed".equals(ShadowToast.getTextOfLatestToast())));
            // On refusal the screen shows the error toast and stays open.
            assertFalse(b.isFinishing());
        } finally {
            OpenApi.apps.put("YOUR_LORRENO_APP_ID", secret);
        }
    }
}
