/*
 * Dispatches a third-party login request by its type string to the QQ or WeChat login helper, and
 * pushes a login result back into a WebView by calling the page's otherLoginResult JavaScript
 * function. The Activity and Context given at construction are reused for every dispatch.
 */
package com.cyvovik.frame.function.authorizationLogin;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.cyvovik.frame.function.authorizationLogin.QQLogin.QQLogin;
import com.cyvovik.frame.function.authorizationLogin.WeChatLogin.WeChatLogin;
import com.cyvovik.frame.utils.WebViewUtils;

public class FunctionLoginUtils {

	private Activity activity;
	private Context context;

	public FunctionLoginUtils(Activity act, Context context) {
		this.activity = act;
		this.context = context;
	}

	/**
	 * Type strings other than the three cases match nothing and do nothing, while a null type
	 * throws NullPointerException because a String switch calls hashCode on it.
	 */
	public void otherLoginStyle(String type) {

		switch (type) {
		case "tencent_login": {
			QQLogin qqLogin = new QQLogin(this.context);
			qqLogin.toQQLogin(this.context, this.activity);
		}
			break;
		case "sina_login": {

		}
			break;
		case "wechat_login": {
			WeChatLogin weChatLogin = new WeChatLogin(this.context);
			weChatLogin.toWeChatLogin();
		}
			break;
		}
	}

	// 第三方登录返回结果至JS
	public void otherLoginResult(String message, WebView webView) {
		// Escape the message so it stays inside the JS string literal
		String safeMessage = message == null ? null : message.replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		StringBuffer buffer = new StringBuffer();
		// A null message is concatenated as the bare word null, so the page then receives the
		// string 'null'.
		buffer.append("javascript:otherLoginResult('" + safeMessage + "')");
		WebViewUtils webViewUtils = new WebViewUtils(webView);
		webViewUtils.runOnWebThread(buffer.toString());
	}
}
