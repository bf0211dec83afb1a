/*
 * Robolectric tests for the share entry activities and for the share bridge in JsFunctionUtils.
 * The first two tests check that each entry class resolves under its cn.cqpaxc alias name and
 * finishes as soon as it is created. The third drives shareUrl and openXCX, installing the
 * com.tencent.mm and com.tencent.mobileqq packages part-way so the same calls are first refused
 * and then carried out. Sent SDK requests are read back from WXAPIFactory.sent, and the QQ share
 * parameters from Tencent.shared.
 */
package com.cyvovik.frame.function;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.cyvovik.frame.function.onekeyshare.apshare.ShareEntryActivity;
import com.cyvovik.frame.function.onekeyshare.wxapi.WXEntryActivity;
import com.cyvovik.frame.function.onekeyshare.yxapi.YXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Registers a bare PackageInfo with the shadow package manager, so any later check for that
     * package name finds it installed.
     */
    static void install(Activity act, String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(act.getPackageManager()).installPackage(pi);
    }

    @Test
    public void wechatEntryShowsInfoAndRelaunchesApp() {
        // Command type 4 with an extInfo extra is the case the entry activity turns into a toast
        // of that extra. The intent names the alias rather than the class, so the resolve check
        // proves the manifest declares the alias.
        Intent show = new Intent().setClassName(act, "cn.cqpaxc.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", "info");
        assertNotNull(act.getPackageManager().resolveActivity(show, 0));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, show).create().get().isFinishing());
        assertEquals("info", ShadowToast.getTextOfLatestToast());

        // Command type 3 makes the entry activity start the app's launcher activity. LoginActivity
        // is registered with a MAIN/LAUNCHER filter first, and the test expects it to be the next
        // started component.
        ComponentName login = new ComponentName(act, "com.cyvovik.frame.ui.login.activity.LoginActivity");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(login);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(login, f);
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 3)).create().get();
        assertEquals(login, shadowOf(wx).getNextStartedActivity().getComponent());
    }

    @Test
    public void yixinAndAlipayEntriesAreReachableAndClose() throws Exception {
        for (String alias : new String[]{"cn.cqpaxc.yxapi.YXEntryActivity", "cn.cqpaxc.apshare.ShareEntryActivity"})
            assertNotNull(act.getPackageManager().resolveActivity(new Intent().setClassName(act, alias), 0));
        // The YX entry gets only a title extra and the share entry gets no extras, yet each must
        // still finish in onCreate.
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, new Intent().putExtra("title", "t")).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ShareEntryActivity.class).create().get().isFinishing());
    }

    @Test
    public void bridgeSharesUrlToWechatOrQqAndOpensMiniProgram() {
        // Cleared first so the index-based reads below see only this test's requests.
        WXAPIFactory.sent.clear();
        JsFunctionUtils js = new JsFunctionUtils(act, null, null);
        // Type "1" is a session share. With com.tencent.mm not installed, neither call reaches the
        // SDK and the install prompt is toasted instead.
        js.shareUrl("T", "S", "http://p", "1");
        js.openXCX("gh_1");
        assertTrue(WXAPIFactory.sent.isEmpty());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        install(act, "com.tencent.mm");
        // The three calls are recorded in order: "1" as a session share, "2" as a timeline share,
        // then the mini-program launch. That order is why indices 0, 1 and 2 are read below.
        js.shareUrl("T", "S", "http://p", "1");
        js.shareUrl("T", "S", "http://p", "2");
        js.openXCX("gh_1");
        SendMessageToWX.Req r = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, r.scene);
        // The title, summary and URL arguments become the message title, description and webpage
        // URL.
        assertEquals("T|S|http://p", r.message.title + "|" + r.message.description + "|" + ((WXWebpageObject) r.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sent.get(1)).scene);
        assertEquals("gh_1", ((WXLaunchMiniProgram.Req) WXAPIFactory.sent.get(2)).userName);

        // Type "3" targets the com.tencent.mobileqq package, and its result toast only appears
        // after the main looper is idled. Without that package the failure toast shows. Once it is
        // installed the completion toast shows, and the same three values land under title,
        // summary and targetUrl.
        js.shareUrl("T", "S", "http://p", "3");
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        install(act, "com.tencent.mobileqq");
        js.shareUrl("T", "S", "http://p", "3");
        ShadowLooper.idleMainLooper();
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        assertEquals("T|S|http://p", Tencent.shared.getString("title") + "|" + Tencent.shared.getString("summary") + "|" + Tencent.shared.getString("targetUrl"));
    }
}
