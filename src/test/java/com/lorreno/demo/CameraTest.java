/*
 * Robolectric tests for the accessory-list screens, the splash error fragment and the JavaScript
 * bridge's jumps, all run against one AppServer started for the class. Tests that need an account
 * first call userlogin. It sends Business's reply to the main-looper handler, keeps the reply in
 * got, and stores the token when the login succeeds. Screen results arrive asynchronously, so each
 * check waits with Wait.until for the list rows, a log entry or the WebView's last loaded URL to
 * reach the expected state. List contents are read back through rows.
 */
package com.lorreno.demo;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.webkit.WebView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.function.scan.activity.QRCodeActivity;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.listview.DevicelistActivity;
import com.lorreno.demo.login.UserLoginActivity;
import com.lorreno.demo.login.fragment.SplashErrFragment;
import com.lorreno.demo.manager.APDListActivity;
import com.lorreno.demo.manager.APDListH5Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.OpenApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Single slot for the last reply the handler received; userlogin sets it to null before each
     * call, so null means the reply is still pending.
     */
    private final Message[] got = new Message[1];
    /**
     * Bound to the main looper, so replies are handled on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the one it passes in once
            // handleMessage returns.
            got[0] = Message.obtain(msg);
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test, so all tests share this one server.
        AppServer.start();
    }

    /** Logs in on the platform as the bridge does, answering the Handler's what. */
    private int userlogin(String phone) {
        // Business is initialised on every login, before userlogin is called.
        Business.getInstance().init("YOUR_LORRENO_APP_ID", "YOUR_LORRENO_APP_SECRET", "openapi.lorreno.cn:443");
        // Cleared first, so the wait below can end only on this call's reply and not on an earlier
        // one.
        got[0] = null;
        Business.getInstance().userlogin(phone, handler);
        assertTrue(Wait.until(() -> got[0] != null));
        // A what of 0 means success, and obj then holds the token; any other what leaves the
        // stored token unchanged.
        if (got[0].what == 0) Business.getInstance().setToken((String) got[0].obj);
        // Returned so tests can assert the outcome; apdListAddDelete expects 0 for 13800000001.
        return got[0].what;
    }

    /**
     * Renders each adapter row and joins the row texts, each followed by ';'. For example, rows A
     * and B give "A;B;", and a missing adapter or an empty one gives "".
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // A row may itself be the TextView; otherwise its apdItemName child is read.
            sb.append(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.apdItemName))).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void apdListAddDelete() {
        assertEquals(0, userlogin("13800000001"));
        APDListActivity a = Robolectric.buildActivity(APDListActivity.class,
                new Intent().putExtra("deviceId", "5J0ZS00001")).setup().get();
        ListView lv = a.findViewById(R.id.apdListView);
        // For device 5J0ZS00001 the list starts with exactly one row.
        assertTrue(Wait.until(() -> rows(lv).equals("一键报警1(urgencyButton);")));
        // title's add button scans; the scanned text up to ':' is the accessory id
        ((android.view.ViewGroup) a.findViewById(R.id.title)).getChildAt(2).performClick();
        // The add button starts the scanner for a result; that intent is kept so answers can be
        // fed back to the same request.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // "AP2002:SC123" yields the id AP2002, which appears as a second row.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "AP2002:SC123"));
        assertTrue(Wait.until(() -> rows(lv).equals("一键报警1(urgencyButton);AP2002(urgencyButton);")));
        // adding it again: the platform refuses, nothing changes
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "AP2002"));
        // The refusal shows only in the log: the test waits until the newest entry under that tag
        // contains DV1003.
        assertTrue(Wait.until(() -> !ShadowLog.getLogsForTag("乐橙添加配件").isEmpty()
                && ShadowLog.getLogsForTag("乐橙添加配件").get(ShadowLog.getLogsForTag("乐橙添加配件").size() - 1).msg.contains("DV1003")));
        // Checked at once, after the refusal is logged, to show the rows did not change.
        assertEquals("一键报警1(urgencyButton);AP2002(urgencyButton);", rows(lv));
        // row button deletes one, the bottom button all
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.apdItemDelete).performClick();
        // Deleting row 0 leaves only AP2002.
        assertTrue(Wait.until(() -> rows(lv).equals("AP2002(urgencyButton);")));
        a.findViewById(R.id.ApdDelete).performClick();
        // Delete-all is checked on the server: the apList of the first entry stored for the phone
        // must become empty.
        assertTrue(Wait.until(() -> OpenApi.accounts.get("13800000001").get(0).get("apList").toString().equals("[]")));
        // back button closes
        ((android.view.ViewGroup) a.findViewById(R.id.title)).getChildAt(0).performClick();
        // Title child 0, the back button, finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashErrOpen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashErrFragment f = new SplashErrFragment();
        Bundle args = new Bundle();
        args.putString("appId", "id1");
        args.putString("appSecret", "s1");
        f.setArguments(args);
        FragmentManager fm = host.getFragmentManager();
        // The fragment goes onto the back stack, so the later pop can be seen in the stack count.
        fm.beginTransaction().add(android.R.id.content, f).addToBackStack(null).commit();
        // Runs the commit now, so getView is ready for the checks below.
        fm.executePendingTransactions();
        // The appId and appSecret arguments fill the two edit fields.
        assertEquals("id1", ((EditText) f.getView().findViewById(R.id.editAppId)).getText().toString());
        assertEquals("s1", ((EditText) f.getView().findViewById(R.id.editAppSectet)).getText().toString());
        // The click on the container is expected to pop the fragment.
        f.getView().findViewById(R.id.container).performClick();
        // Runs the pop the click queued before the stack is counted.
        fm.executePendingTransactions();
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void bridgeDssPlayLogsInByUserName() {
        Business.getInstance().init("YOUR_LORRENO_APP_ID", "YOUR_LORRENO_APP_SECRET", "openapi.lorreno.cn:443");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge gets only the activity; its other two arguments are null.
        JsFunctionUtils js = new JsFunctionUtils(act, null, null);
        SysSharePres sp = SysSharePres.getInstance();
        sp.setValueByKey("app_username", "zhangsan");
        js.jump("", "dss_play");
        // With user name zhangsan, dss_play starts nothing; this is checked at once, without
        // waiting.
        assertNull(shadowOf(act).getNextStartedActivity());
        // Phone 13800000001 should end on the device list and 13900000009 on the login screen.
        for (String[] c : new String[][]{{"13800000001", DevicelistActivity.class.getName()}, {"13900000009", UserLoginActivity.class.getName()}}) {
            sp.setValueByKey("app_username", c[0]);
            js.jump("", "dss_play");
            // peek waits without consuming; getNextStartedActivity below then removes the start,
            // so the next case sees only its own.
            assertTrue(Wait.until(() -> shadowOf(act).peekNextStartedActivity() != null));
            assertEquals(c[1], shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
        js.jump("", "dss_list");
        // dss_list starts APDListH5Activity at once, with no wait needed.
        assertEquals(APDListH5Activity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void apdH5PageListsAddsDeletesScansAndRefreshes() {
        assertEquals(0, userlogin("13800000001"));
        // Cleared here and set to "true" at the end, where pause and resume must then load
        // javascript:fresh().
        SysSharePres.getInstance().setValueByKey("refresh", "");
        // the page opens the list for a device: the jump's first argument
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The jump's first argument becomes the device id; its started intent is reused to build
        // the H5 screen.
        new JsFunctionUtils(page, null, null).jump("5J0ZS00002", "dss_list");
        ActivityController<APDListH5Activity> ctl = Robolectric.buildActivity(APDListH5Activity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        APDListH5Activity a = ctl.get();
        WebView web = a.findViewById(R.id.webMainWebView);
        assertEquals(ConnUrls.APDList, shadowOf(web).getLastLoadedUrl());
        // Each row holds the method, its argument, the expected start of the javascript: URL
        // loaded back, and a text that URL must contain. For example, deleting AP9999, which was
        // never added, answers DV1004.
        String[][] calls = {{"add", "AP3003", "setAddAPDTask({\"id\"", "\"code\":\"0\""}, {"add", "AP3004", "setAddAPDTask(", "\"code\":\"0\""},
                {"delete", "AP3003", "setDeleteAPD(", "\"code\":\"0\""}, {"delete", "AP9999", "setDeleteAPD(", "DV1004"},
                {"list", "1", "setAPDList(", "\"apId\":\"AP3004\""}};
        for (String[] c : calls) {
            // Blanking the URL first makes the wait below match only this call's answer.
            web.loadUrl("about:blank");
            if (c[0].equals("add")) a.doAddAPDTask(c[1]);
            else if (c[0].equals("list")) a.doAPDList(c[1]);
            else a.doDeleteAPD(c[1]);
            assertTrue(Wait.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:" + c[2])));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains(c[3]));
        }
        // AP3003 was deleted, so the final list answer must not name it.
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("AP3003"));
        a.scan();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "AP3003:SC1"));
        // The scanned text goes back to the page unchanged, quoted inside qrcodeResult.
        assertTrue(Wait.until(() -> shadowOf(web).getLastLoadedUrl().equals("javascript:qrcodeResult('AP3003:SC1')")));
        SysSharePres.getInstance().setValueByKey("refresh", "true");
        // Pausing and resuming reruns onResume, which should read refresh.
        ctl.pause().resume();
        assertTrue(Wait.until(() -> shadowOf(web).getLastLoadedUrl().equals("javascript:fresh()")));
    }
}
