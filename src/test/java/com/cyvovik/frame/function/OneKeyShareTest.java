/*
 * Shares from a bare Activity through JsFunctionUtils.onKeyShare and checks the platform chooser
 * dialog it opens and what each ShareSDK platform last received in `last`. Which apps are
 * installed decides which choices actually share.
 */
package com.cyvovik.frame.function;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyShareTest {
    @Test
    public void oneKeyShareSendsThePageTextsToTheChosenPlatform() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Only QQ's package is installed at first.
        ShareTest.install(act, "com.tencent.mobileqq");
        // as the bridge passes them: title, summary, content (the link), icon
        new JsFunctionUtils(act, null, null).onKeyShare("Title", "Summary", "http://p", "icon");
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(d.getItems());
        // These platforms are not offered in the chooser.
        assertFalse(items.contains("Alipay") || items.contains("TencentWeibo"));
        d.clickOnItem(items.indexOf("QQ"));
        Platform.ShareParams p = ShareSDK.getPlatform("QQ").last;
        // QQ gets the title, the summary as text, and the link as titleUrl.
        assertEquals("Title|Summary|http://p", p.get("title") + "|" + p.get("text") + "|" + p.get("titleUrl"));
        d.clickOnItem(items.indexOf("Wechat"));
        // Wechat is chosen while its app is missing, so it receives nothing.
        assertNull(ShareSDK.getPlatform("Wechat").last);
        ShareTest.install(act, "com.tencent.mm");
        d.clickOnItem(items.indexOf("WechatMoments"));
        assertNull(ShareSDK.getPlatform("Wechat").last); // only the chosen platform gets it
        p = ShareSDK.getPlatform("WechatMoments").last;
        // Once the app is installed, Moments gets the link as url along with shareType 4.
        assertEquals("Title|Summary|http://p|4", p.get("title") + "|" + p.get("text") + "|" + p.get("url") + "|" + p.get("shareType"));
    }
}
