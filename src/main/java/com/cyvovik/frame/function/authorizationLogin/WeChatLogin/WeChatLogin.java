/*
 * Starts WeChat authorisation by sending a SendAuth request with the snsapi_userinfo scope through
 * an IWXAPI created in the constructor; this class itself handles no response.
 */
package com.cyvovik.frame.function.authorizationLogin.WeChatLogin;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatLogin {
	
	private IWXAPI api;

	public WeChatLogin(Context mContext) {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true); 
	}

	public void toWeChatLogin() {
		final SendAuth.Req req = new SendAuth.Req(); 
		req.scope = "snsapi_userinfo"; 
		req.state = "wechat_sdk_微信登录"; 
		api.sendReq(req);
	}

}
