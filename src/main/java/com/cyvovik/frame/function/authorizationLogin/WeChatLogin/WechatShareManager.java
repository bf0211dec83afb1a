/*
 * Keeps a single instance bound to the application context, whose WeChat SDK API object is
 * registered under Values.WeChatAppId. Callers build a ShareContentWebpage with
 * getShareContentWebpag and pass it with a scene to shareByWebchat. That method wraps the link in
 * a web-page message with title, description and a thumbnail made from a drawable resource, then
 * sends the request through the SDK.
 */
package com.cyvovik.frame.function.authorizationLogin.WeChatLogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvovik.frame.app.Values;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to a WeChat chat or the timeline (scene of SendMessageToWX.Req).
 */
public class WechatShareManager {

	private static final int THUMB_SIZE = 150;
	private static WechatShareManager mInstance;
	private final Context mContext;
	private final IWXAPI mWXApi;

	private WechatShareManager(Context context) {
		mContext = context;
		mWXApi = WXAPIFactory.createWXAPI(context, Values.WeChatAppId);
		mWXApi.registerApp(Values.WeChatAppId);
	}

	public static synchronized WechatShareManager getInstance(Context context) {
		// A new instance is made only when none exists or the application context differs; passing
		// an Activity works because only its application context is kept.
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new WechatShareManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public ShareContentWebpage getShareContentWebpag(String title, String content, String url, int pictureResource) {
		return new ShareContentWebpage(title, content, url, pictureResource);
	}

	public void shareByWebchat(ShareContentWebpage shareContent, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareContent.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareContent.title;
		msg.description = shareContent.content;
		// decodeResource returns null when the resource cannot be decoded as a bitmap, such as a
		// vector drawable, and the message then goes out without a thumbnail.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.pictureResource);
		if (bmp != null) {
			// WeChat takes a small thumbnail only
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction string differs per millisecond, so a response from WeChat can be matched
		// to this request.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		mWXApi.sendReq(req);
	}

	/** A web page to share: title, description, link and thumbnail resource. */
	public static class ShareContentWebpage {
		public final String title, content, url;
		public final int pictureResource;

		public ShareContentWebpage(String title, String content, String url, int pictureResource) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.pictureResource = pictureResource;
		}
	}
}
