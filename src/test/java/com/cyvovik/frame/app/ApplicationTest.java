/*
 * Checks that the Robolectric-created Application ran its start-up work: the singleton and context
 * statics, the audio and vibration services, the chat helper, the speech setup and the crash
 * handler. It also checks that the shared-preference store round-trips a value, that a friend-list
 * JSON fills the user map, and that a closed activity leaves the application's list of screens.
 */
package com.cyvovik.frame.app;

import com.cyvovik.frame.easechat.DemoHelper;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.iflytek.cloud.SpeechUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startsThroughEveryInitAndKeepsItsStores() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertSame(app, Application.getInstance());
        assertSame(app, Application.applicationContext);
        assertNotNull(Application.audioManager);
        assertNotNull(Application.vibrator);
        assertNotNull(DemoHelper.getInstance().getUserProfileManager());
        assertTrue(SpeechUtility.getUtility().params.startsWith("appid="));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Application.getSPUtils().saveString(app, "k", "v");
        assertEquals("v", Application.getSPUtils().getString(app, "k", ""));

        // Cleared first, so the size check counts only the two users parsed here.
        Application.easeUserMap.clear();
        Application.setUserFriendListJson(Application.easeUserStrKey,
                "[{\"username\":\"1001\",\"nick\":\"张三\"},{\"username\":\"1002\",\"nick\":\"李四\"}]");
        Map<String, EaseUser> users = Application.getEaseUserInfoMap();
        assertEquals(2, users.size());
        assertEquals("李四", users.get("1002").getNick());
    }

    @Test
    public void aClosedScreenLeavesTheListOfScreens() {
        ActivityController<ChildActivity> c = Robolectric.buildActivity(ChildActivity.class).setup();
        // The application's private list of screens is read by reflection; an activity must join
        // it on create and leave it by destroy.
        List<?> screens = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mList");
        assertTrue(screens.contains(c.get()));
        c.get().finish();
        // finish() alone is not enough, because removal is checked only after the full pause, stop
        // and destroy.
        c.pause().stop().destroy();
        assertFalse(screens.contains(c.get()));
    }
}
