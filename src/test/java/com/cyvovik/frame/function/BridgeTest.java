/*
 * Calls JsFunctionUtils bridge methods directly on a ChildActivity's web screen and checks their
 * effects: stored values, intents the screen starts, and javascript: URLs loaded back into the web
 * view. The AppServer started once for the class gets an extra "ajaxecho" route so the ajax test
 * can see what was sent. next() takes the next started intent and page() reads the last loaded
 * URL, optionally after waiting for a javascript: callback and always after draining the main
 * looper. Each test gets a fresh activity and bridge from the @Before method.
 */
package com.cyvovik.frame.function;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.ui.friend.activity.FriendActivity;
import com.cyvovik.frame.ui.login.activity.LoginActivity;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.service.JgzhzlTianService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.OpenApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private ChildActivity child;
    private ShadowActivity shadow;
    private WebView web;
    private JsFunctionUtils js;

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
        // Echoes method, parameters and the x-token header; the ajax test below gets "POST {a=1}
        // t" back.
        AppServer.routes.put("ajaxecho", r -> r.method + " " + r.params + " " + r.headers.get("x-token"));
    }

    @Before
    public void page() {
        child = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("url", ConnUrls.MAIN_MINE)).setup().get();
        shadow = shadowOf(child);
        web = child.findViewById(R.id.webMainWebView);
        js = (JsFunctionUtils) shadowOf(web).getJavascriptInterface("Adapter");
    }

    /**
     * Returns null when nothing more was started, which the tests use to prove that a call opened
     * no screen.
     */
    private Intent next() {
        return shadow.getNextStartedActivity();
    }

    /**
     * Callbacks from network requests arrive later, hence the optional wait; idling the main
     * looper runs any load still queued on it.
     */
    private String page(boolean wait) {
        if (wait) Wait.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void storageDeviceAndVersion() {
        js.setStorage("k", "v");
        assertEquals("v", js.getStorage("k"));
        js.removeStorage("k");
        // A removed or cleared key reads back as "" rather than null.
        assertEquals("", js.getStorage("k"));
        js.setStorage("k", "v");
        js.clearStorage();
        assertEquals("", js.getStorage("k"));
        assertTrue(js.getDevice().contains("android"));
        assertEquals("1.0", js.getAppVersion());
    }

    @Test
    public void jumpsAndPageActions() {
        // With these flags the intent carries nofresh = true along with the url.
        js.jump("u1", "child", true, false);
        Intent i = next();
        assertEquals(ChildActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("u1", i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("nofresh", false));
        js.jump("u2", "login");
        assertEquals("u2", next().getStringExtra("url"));
        js.jump("u3", "main");
        i = next();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("u3", i.getStringExtra("url"));
        js.jump("", "friend");
        assertEquals(FriendActivity.class.getName(), next().getComponent().getClassName());
        // An unknown target starts nothing.
        js.jump("", "nothing");
        assertNull(next());

        // reload loads the given URL directly into the web view.
        js.reload("http://www.app.example:8090/r.html");
        assertEquals("http://www.app.example:8090/r.html", page(false));
        js.goToBrowser("http://www.app.example:8090/b.html");
        i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://www.app.example:8090/b.html", i.getDataString());
        // getGps reads this static value and hands it to setGps, with '' as the second argument.
        JgzhzlTianService.sendGpsLocation = "{\"latitude\":\"29.5\",\"longitude\":\"106.5\"}";
        js.getGps();
        assertEquals("javascript:setGps('{\"latitude\":\"29.5\",\"longitude\":\"106.5\"}','')", page(false));
        js.closePage();
        assertTrue(child.isFinishing());
    }

    @Test
    public void phoneAppsAndMaps() {
        js.call("10086");
        assertEquals("tel:10086", next().getDataString());
        // The direct-call form needs CALL_PHONE; without it nothing is started, and once it is
        // granted ACTION_CALL is used instead of the dial-style tel: intent.
        js.call("10086", true);
        assertNull(next());
        shadowOf(child.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        js.call("10086", true);
        assertEquals(Intent.ACTION_CALL, next().getAction());
        // "abc" is not accepted as a number, so no SMS screen opens.
        js.sendSMS("abc", "hi");
        assertNull(next());
        js.sendSMS("13800000001", "hi");
        Intent i = next();
        assertEquals("smsto:13800000001", i.getDataString());
        assertEquals("hi", i.getStringExtra("sms_body"));

        // Neither app is installed yet, so both calls start nothing.
        js.openDaHuaApp();
        js.openBaiDuNavi("29.5", "106.5", "A", "29.6", "106.6", "B");
        assertNull(next());
        for (String p : new String[]{"com.elycn.activity", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(child.getPackageManager()).installPackage(info);
        }
        ComponentName dahua = new ComponentName("com.elycn.activity", "com.elycn.activity.Main");
        // The launcher activity and its MAIN/LAUNCHER filter let the package manager resolve a
        // launch intent for that app.
        shadowOf(child.getPackageManager()).addActivityIfNotPresent(dahua);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(child.getPackageManager()).addIntentFilterForActivity(dahua, filter);
        js.openDaHuaApp();
        assertEquals("com.elycn.activity", next().getComponent().getPackageName());
        js.openBaiDuNavi("29.5", "106.5", "A", "29.6", "106.6", "B");
        i = next();
        assertEquals("com.baidu.BaiduMap", i.getPackage());
        // Baidu is given origin and destination as latitude,longitude with the place names.
        assertTrue(i.getDataString().startsWith("bdapp://map/direction?origin=latlng:29.5,106.5|name:A&destination=latlng:29.6,106.6"));

        ShadowLocationManager gps = shadowOf((LocationManager) child.getSystemService(LocationManager.class));
        // With GPS off, the map chooser sends the user to location settings instead.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        js.openMapChoose("106.5", "29.5");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // openMapChoose takes longitude first, then latitude; the started intent carries them back
        // as named extras.
        js.openMapChoose("106.5", "29.5");
        i = shadow.getNextStartedActivityForResult().intent;
        assertEquals("29.5", i.getStringExtra("latitude"));
        assertEquals("106.5", i.getStringExtra("longitude"));
        // getLocation takes latitude first, the reverse order of openMapChoose.
        js.getLocation("29.5", "106.5");
        assertEquals("29.5", shadow.getNextStartedActivityForResult().intent.getStringExtra("latitude"));
    }

    @Test
    public void imagesByTypeGiveOneEntryPerFile() throws Exception {
        List<String> names = Arrays.asList("res/drawable-hdpi/icon_my.png", "res/drawable-hdpi/icon_compass.png");
        List<String> expected = new ArrayList<>();
        // Each entry is the asset name followed by a JSON object with its base64 content,
        // unwrapped; the bridge returns the list in its toString form.
        for (String n : names)
            expected.add(n + ":{\"ContentType\": \"image/png\", \"content\":\"" + Base64.encodeToString(child.getAssets().open(n).readAllBytes(), Base64.NO_WRAP)
                    + "\",\"Encryption\":\"base64\"}");
        assertEquals(expected.toString(), js.showImgByType(names));
    }

    @Test
    public void ajaxPostsFormAndHeadersAndCallsBackThePage() {
        // ajax returns "" at once; the reply arrives later through the page callback named in
        // "success", here Adapter.ok.
        assertEquals("", js.ajax("{\"type\":\"POST\",\"url\":\"" + ConnUrls.FL_URL + "ajaxecho\",\"data\":{\"a\":1},"
                + "\"headers\":{\"X-Token\":\"t\"},\"success\":\"ok\",\"error\":\"bad\",\"timeout\":5000}"));
        assertEquals("javascript:Adapter.ok('POST {a=1} t')", page(true));
        web.loadUrl("about:blank");
        // No reply comes from this address, so the "error" callback gets an error message followed
        // by the original request JSON, its quotes escaped.
        js.ajax("{\"type\":\"POST\",\"url\":\"http://www.app.example:9/x\",\"error\":\"bad\"}");
        assertEquals("javascript:Adapter.bad(\"未知错误,{\\\"type\\\":\\\"POST\\\",\\\"url\\\":\\\"http://www.app.example:9/x\\\",\\\"error\\\":\\\"bad\\\"}\")", page(true));
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        OpenApi.start();
        // The first argument is stored as the user id and the last as the token; the screen then
        // finishes and opens MainActivity.
        js.login("1002", "lisi", "1002", "tok-lisi");
        assertEquals("1002", SysSharePres.getInstance().getValueByKey("app_userid"));
        assertEquals("tok-lisi", SysSharePres.getInstance().getValueByKey("app_token"));
        assertTrue(Wait.until(child::isFinishing));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loginOutClearsTheSessionAndReturnsToLogin() {
        SysSharePres.getInstance().setValueByKey("islogin", "yes");
        js.loginOut();
        // Logout empties the stored flag to "", sends the user to the login screen and closes this
        // one.
        assertEquals("", SysSharePres.getInstance().getValueByKey("islogin"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(child.isFinishing());
    }
}
