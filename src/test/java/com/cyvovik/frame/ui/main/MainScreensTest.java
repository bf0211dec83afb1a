/*
 * Robolectric tests of the main screen and the web screens it opens. MainActivity hosts tab
 * fragments whose web views carry a JsFunctionUtils bridge named "Adapter". The tests drive that
 * bridge, tab clicks, back keys and pull-down gestures, then check the URL or javascript call each
 * web view last received. The location test starts the AppServer test server, sets a device fix
 * through MapWorldTest and checks both the page callback and the position that LocusApi records.
 * Loads and fragment changes are posted, so every reading helper drains the main looper first.
 */
package com.cyvovik.frame.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.function.mapworld.MapWorldTest;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.ui.main.activity.CrossActivity;
import com.cyvovik.frame.ui.main.activity.FreshChildActivity;
import com.cyvovik.frame.ui.main.activity.InfoMoreActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.activity.NoticeShowActivity;
import com.cyvovik.frame.ui.main.fragment.BaseFragment;
import com.cyvovik.frame.ui.main.service.JgzhzlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.LocusApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    static String loaded(Activity a, int id) {
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /**
     * added counts fragments in the order the fragment manager holds them, not tab positions. In
     * the first test, the page's changeTab(3) produces fragment 2, the third fragment added.
     */
    static WebView tab(MainActivity main, int added) {
        ShadowLooper.idleMainLooper();
        return ((BaseFragment) main.getSupportFragmentManager().getFragments().get(added)).getWebView();
    }

    static String page(WebView web) {
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * This simulates the page asking for a QR scan. The bridge starts a scanner activity, and the
     * test answers it with RESULT_OK and data "qr1". The activity must then pass the code to this
     * same web view as a qrcodeResult call.
     */
    static void scanFromPage(Activity a, WebView web) {
        ((JsFunctionUtils) shadowOf(web).getJavascriptInterface("Adapter")).scan();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", "qr1"));
        assertEquals("javascript:qrcodeResult('qr1')", page(web));
    }

    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent();
        // Extras are read as key, value pairs; an odd count throws on the unmatched last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void pull(ViewGroup v) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then move and up at y 400, all at x 100, gives a 390 pixel downward drag.
        // The tests rely on this to fire the refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    @Test
    public void mainShowsTabsSwitchesByPageAndRoutesResultsToTheCurrentTab() {
        MainActivity main = start(MainActivity.class, "color", "#1491ff");
        assertEquals(ConnUrls.MAIN_INDEX, page(tab(main, 0)));
        ((ViewGroup) main.findViewById(R.id.mainTabs)).getChildAt(1).performClick();
        assertEquals(ConnUrls.OnLine, page(tab(main, 1)));
        ((JsFunctionUtils) shadowOf(tab(main, 1)).getJavascriptInterface("Adapter")).changeTab(3);
        assertTrue(page(tab(main, 2)).endsWith("CrackDownOnCrime/list.html"));
        // Switching tabs hides the previous fragment instead of removing it, so indexes stay
        // stable.
        assertTrue(main.getSupportFragmentManager().getFragments().get(1).isHidden());
        // The scan result must reach the tab now on top, not the hidden one.
        scanFromPage(main, tab(main, 2));
    }

    @Test
    public void pagesOfTheMainScreenAndThoseItOpensGetTheDevicesFix() throws Exception {
        AppServer.start();
        SysSharePres.getInstance().setValueByKey("app_token", "tok-zhangsan");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).getNextStartedService();
        // The first started service is skipped; the location service is the second one
        // MainActivity starts.
        Intent located = shadowOf(main).getNextStartedService();
        assertEquals(JgzhzlService.class.getName(), located.getComponent().getClassName());
        // Robolectric only records started services, so the test creates JgzhzlService itself to
        // begin tracking.
        Robolectric.buildService(JgzhzlService.class, located).create();
        MapWorldTest.fix(29.61, 106.61);
        JsFunctionUtils js = (JsFunctionUtils) shadowOf(tab(main, 0)).getJavascriptInterface("Adapter");
        js.getGps();
        // The fix is passed back as a JSON string with latitude and longitude as strings, plus an
        // empty second argument.
        assertEquals("javascript:setGps('{\"latitude\":\"29.61\",\"longitude\":\"106.61\"}','')", page(tab(main, 0)));
        // jump with "child" starts ChildActivity, which is then built from the recorded intent.
        js.jump(ConnUrls.MAIN_MINE, "child");
        WebView child = Robolectric.buildActivity(ChildActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .findViewById(R.id.webMainWebView);
        // A newer fix set after the child opens must appear in the child page's callback.
        MapWorldTest.fix(29.62, 106.62);
        ((JsFunctionUtils) shadowOf(child).getJavascriptInterface("Adapter")).getGps();
        assertEquals("javascript:setGps('{\"latitude\":\"29.62\",\"longitude\":\"106.62\"}','')", page(child));
        // The position reaches the location server off the main thread, hence the polling.
        // String.valueOf turns a missing entry into "null" instead of throwing.
        assertTrue(Wait.until(() -> String.valueOf(LocusApi.lastLocation.get("1001")).contains("29.62")));
    }

    @Test
    public void mainOpensTheUrlExtraAndExitsOnSecondBack() {
        MainActivity main = start(MainActivity.class, "url", "http://www.app.example:8090/x.html");
        assertEquals("http://www.app.example:8090/x.html", loaded(main, R.id.mainFragmentIndexWeb));
        // The first back press sends stopPlay to the page, shows the toast and keeps the activity
        // open; an immediate second press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:stopPlay()", loaded(main, R.id.mainFragmentIndexWeb));
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void webScreensLoadRefreshStopPlayAndTakeResults() {
        for (Class<? extends Activity> c : Arrays.asList(ChildActivity.class, InfoMoreActivity.class, CrossActivity.class,
                FreshChildActivity.class, NoticeShowActivity.class)) {
            Activity a = start(c, "url", ConnUrls.MAIN_MINE);
            WebView web = a.findViewById(R.id.webMainWebView);
            assertEquals(ConnUrls.MAIN_MINE, page(web));
            // The page is blanked first, so a pass proves the pull reloaded the original URL.
            web.loadUrl("about:blank");
            pull(a.findViewById(R.id.pull_refresh));
            assertEquals(ConnUrls.MAIN_MINE, page(web));
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // FreshChildActivity answers back by reloading its URL; the other four screens send
            // stopPlay to the page.
            assertEquals(c == FreshChildActivity.class ? ConnUrls.MAIN_MINE : "javascript:stopPlay()", page(web));
            scanFromPage(a, web);
        }
        // With no url extra, InfoMoreActivity loads the alarm list page.
        assertEquals(ConnUrls.alarmList, loaded(start(InfoMoreActivity.class), R.id.webMainWebView));

        // nofresh set to true disables pull to refresh on the screen.
        Intent i = new Intent().putExtra("url", ConnUrls.NOTICE).putExtra("nofresh", true);
        ActivityController<CrossActivity> c = Robolectric.buildActivity(CrossActivity.class, i).setup();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) c.get().findViewById(R.id.pull_refresh);
        assertFalse(swipe.isEnabled());
        // A "refresh" value of "true" makes the screen call fresh() on its page when it resumes.
        // The screen then clears the value to empty, so the reload happens once.
        SysSharePres.getInstance().setValueByKey("refresh", "true");
        c.pause().resume();
        assertEquals("javascript:fresh()", loaded(c.get(), R.id.webMainWebView));
        assertEquals("", SysSharePres.getInstance().getValueByKey("refresh"));

        // With no extras, NoticeShowActivity loads ADD_TXT and starts JgzhzlService.
        NoticeShowActivity notice = start(NoticeShowActivity.class);
        assertEquals(ConnUrls.ADD_TXT, loaded(notice, R.id.webMainWebView));
        assertEquals(JgzhzlService.class.getName(), shadowOf(notice).getNextStartedService().getComponent().getClassName());
    }
}
