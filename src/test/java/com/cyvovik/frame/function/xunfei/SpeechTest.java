/*
 * Drives two speech screens through the recognizer's static hooks. On the demo screen, two buttons
 * start and stop listening, and the heard words come back in a toast. On the module list, a spoken
 * keyword narrows the list and a tap opens the chosen module's page. Presses on that list's mic
 * are sent as raw touch events, and the recognizer's static listening field is read to see whether
 * the screen has let the mic go.
 */
package com.cyvovik.frame.function.xunfei;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.xunfei.activity.DemoActivity;
import com.cyvovik.frame.function.xunfei.activity.FunListActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** Holds the button, says the words (nothing if none) and lets go. */
    private static void say(View button, String... words) {
        // The press and the release are separate touch events at (1, 1), so words fed in between
        // are heard while the button is held.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (String w : words) SpeechRecognizer.hear(w);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void demoShowsWhatWasHeard() {
        DemoActivity a = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The first button starts listening and the second stops it; the two words come back
        // joined, with a closing full stop.
        a.findViewById(R.id.xfBut1).performClick();
        SpeechRecognizer.hear("今天");
        SpeechRecognizer.hear("天气");
        a.findViewById(R.id.xfBut2).performClick();
        assertEquals("今天天气。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void funListFiltersBySpeechAndOpensTheFunction() throws Exception {
        AppServer.start();
        // The token picks the user whose modules the app server returns: four in all, two of which
        // match 天气.
        SysSharePres.getInstance().setValueByKey("app_token", "tok-zhangsan");
        ActivityController<FunListActivity> c = Robolectric.buildActivity(FunListActivity.class, new Intent()).setup();
        Activity a = c.get();
        View mic = a.findViewById(R.id.funSoundIv);
        ListView list = a.findViewById(R.id.funList);
        // The list is filled asynchronously from the server, so the adapter is polled for before
        // counting.
        assertTrue(Wait.until(() -> list.getAdapter() != null));
        assertEquals(4, list.getAdapter().getCount()); // all of zhangsan's modules show on opening
        say(mic, "天气");
        assertEquals(2, list.getAdapter().getCount()); // 天气查询, 天气预警
        assertNull(ReflectionHelpers.getStaticField(SpeechRecognizer.class, "listening")); // let go: the mic is free
        say(mic, "地图");
        assertEquals("抱歉，未识别到：地图的功能模块，请重新识别", ((TextView) a.findViewById(R.id.soundShowTxt)).getText().toString());
        // Hearing nothing gives only a toast and keeps the last filter of two rows.
        say(mic);
        assertEquals("没有听到说话", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 of the filtered pair is 天气预警, whose page path is appended to the base URL and
        // passed as the url extra.
        list.performItemClick(null, 1, 1);
        assertEquals(ConnUrls.BASEFWQ_URL + "module/weather/warn.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // A press with no release leaves the screen listening, so the teardown below has to free
        // the recognizer itself.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        c.pause().stop().destroy(); // closed while listening
        assertNull(ReflectionHelpers.getStaticField(SpeechRecognizer.class, "listening"));
    }
}
