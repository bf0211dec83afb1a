/*
 * Maps action names to native features and builds a share sheet. callLocalMethod forwards most
 * actions to the static launchers in Album, whose results are handled by Album.onActivityResult,
 * and hands viewing actions to ShowImgOrAudio or PictureSelector. For open_custom_album,
 * open_system_album, take_photo and choose_video it first stores the upload URL in SysSharePres,
 * because those result branches read it from there. onKeyShare sets default share content through
 * ShareSDK's OnekeyShare and overrides it per platform just before sharing.
 */
package com.cyvovik.frame.function;

import android.app.Activity;

import cn.cqpaxc.R;
import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.cyvovik.frame.cache.sp.SysSharePres;
import com.luck.picture.lib.PictureSelector;

public class FunctionNativeUtils {
    private Activity activity;
    public FunctionNativeUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * An unknown action does nothing, and a null action throws NullPointerException, as any String
     * switch does. uploadUrl also serves as the address for the play, show and open actions, and
     * only open_system_album uses pathCallback.
     */
    public void callLocalMethod(String action, String uploadUrl, String pathCallback) {
        switch (action) {
            case "open_custom_album":
                SysSharePres.getInstance().setUploadUrl(uploadUrl);
                Album.transferAlbum(activity, uploadUrl);
                break;
            case "open_system_album":
                SysSharePres.getInstance().setUploadUrl(uploadUrl);
                Album.openSystemAlbum(activity, uploadUrl,pathCallback);
                break;
            case "take_photo":
                SysSharePres.getInstance().setUploadUrl(uploadUrl);
                Album.takePhoto(activity, uploadUrl);
                break;
            // No URL is stored here; the recorder receives it in the launch intent and returns it
            // with its result.
            case "start_RecordAudio":
                Album.start_RecordAudio(activity, uploadUrl);
                break;
            case "play_video":
                PictureSelector.create(activity).externalPictureVideo(uploadUrl);
                break;
            case "start_RecordVideo":
                Album.start_RecordVideo(activity, uploadUrl);
                break;
            case "choose_video":
                SysSharePres.getInstance().setUploadUrl(uploadUrl);
                Album.openSystemVideo(activity, uploadUrl);
                break;
            case "play_audio":
                new ShowImgOrAudio(activity).clickOneVoice(uploadUrl);
                break;
            case "show_image":
                new ShowImgOrAudio(activity).clickOneImg(uploadUrl);
                break;
            case "open_doc":
                new ShowImgOrAudio(activity).openDoc(uploadUrl);
                break;
            // These two take no URL; their results reach the page through script calls in
            // Album.onActivityResult.
            case "scan_QrCode":
                Album.scan_QrCode(activity);
                break;
            case "face_read":
                Album.face_read(activity);
                break;
        }
    }

    public void onKeyShare(final String title, final String content, final String url, final String tag) {
        // The SDK is initialized on every call before the share sheet is built.
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Alipay and Tencent Weibo are hidden from the sheet.
        oks.addHiddenPlatform(Alipay.NAME);
        oks.addHiddenPlatform(TencentWeibo.NAME);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("爱尚富阳，爱上生活！");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(title);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(content);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(activity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // Replaces the default content for each platform just before the tool shares it, because
        // each one reads different fields.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // Wechat and WechatMoments are compared as literal names and the favorite platform
                // through its constant; all three get the title, content and URL as a web-page
                // share.
                if (platform.getName().equals("Wechat") || platform.getName().equals("WechatMoments") ||
                        platform.getName().equals(WechatFavorite.NAME)) {
                    shareParams.setTitle(title);
                    shareParams.setText(content);
                    shareParams.setUrl(url);
                    // 以网页形式分享
                    shareParams.setShareType(4);
                } else if (platform.getName().equals(SinaWeibo.NAME)) {

                    // Weibo receives a single text line: the slogan, the title, a colon and the
                    // URL.
                    shareParams.setText("爱尚富阳，爱上生活！" + title + ":" + url);

                } else if (platform.getName().equals(QQ.NAME) || platform.getName().equals(QZone.NAME)) {
                    shareParams.setTitle(title);
                    shareParams.setTitleUrl(url); // 标题的超链接
                    shareParams.setText(content);
                    shareParams.setSite(activity.getString(R.string.app_name));
                    shareParams.setSiteUrl(url);
                }
                // The share tool then shares shareParams to the chosen platform; platforms not
                // matched above share the defaults set on oks.
            }
        });
        // 启动分享GUI
        oks.setSilent(false);
        oks.show(activity);
    }
}
