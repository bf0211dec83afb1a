/*
 * Runs QQ login through the Tencent SDK in two asynchronous steps, then registers the user with
 * the app server. toQQLogin creates the SDK instance, builds two listeners and starts login. The
 * login listener stores the openid and token on the shared mTencent and then requests the profile
 * using the second listener. That listener passes openid, nickname, gender and avatar URL to
 * initQQLogin, which sends them with a timestamp and signature through QQLoginTask. openID and
 * qqInfoResult are fields because they must carry values from one callback to later code.
 */
package com.cyvovik.frame.function.authorizationLogin.QQLogin;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.login.model.WeiXinModel;
import com.cyvovik.frame.ui.login.nettask.QQLoginTask;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.SignUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQLogin {

	private Tencent mTencent;
	private Context context;
	private IUiListener loginListener;
	private IUiListener userInfoListener;
	private UserInfo userInfo;
	private String openID;
	private QQLoginTask qqLoginTask;
	private String qqInfoResult;

	public QQLogin(Context context) {
		this.context = context;
	}

	public String toQQLogin(Context context, Activity act) {

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

		loginListener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				System.out.println("arg0");
			}

			@Override
			public void onComplete(Object arg0) {
				// A missing key or a result that is not a JSONObject ends in the empty catch, so
				// the profile request is never sent.
				if (arg0 == null)
					return;
				try {
					JSONObject obj = (JSONObject) arg0;
					int ret = obj.getInt("ret");
					openID = obj.getString("openid");
					String token = obj.getString("access_token");
					String expire = obj.getString("expires_in");
					mTencent.setOpenId(openID);
					mTencent.setAccessToken(token, expire);
					System.out.println("openID=========" + openID);
					// UserInfo reads the token from mTencent, so setOpenId and setAccessToken have
					// to run before it.
					userInfo = new UserInfo(context, mTencent.getQQToken());
					userInfo.getUserInfo(userInfoListener);

				} catch (Exception e) {
				}

			}

			@Override
			public void onCancel() {
				System.out.println("arg1");

			}
		};

		// This must be assigned before mTencent.login is called, because the login callback hands
		// it to getUserInfo.
		userInfoListener = new IUiListener() {
			String back = "";

			@Override
			public void onError(UiError arg0) {
				System.out.println("arg0");

			}

			@Override
			public void onComplete(Object arg0) {
				if (arg0 == null) {
					return;
				}
				try {
					JSONObject json = (JSONObject) arg0;
					int ret = json.getInt("ret");
					qqInfoResult = String.valueOf(json);
					System.out.println("json=" + json);
					String nickName = json.getString("nickname");
					String gender = json.getString("gender");
					String figureurl = json.getString("figureurl");
					// openID comes from the earlier login callback, since the profile JSON is not
					// read for it here.
					initQQLogin(openID,nickName,gender,figureurl,context);
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel() {
				System.out.println("arg1");
			}
		};

		mTencent.login(act, "all", loginListener);
		return qqInfoResult;

	}

	private void initQQLogin(String openID, String nickName, String gender,
			String figureurl,Context context) {

		qqLoginTask = new QQLoginTask(context);
		qqLoginTask.setListeners(new BaseSuccess(context) {
			@Override
			public void onResponse(String response) {
				WeiXinModel weiXinModel = GsonUtil.getObject(response,
						WeiXinModel.class);
				if (weiXinModel != null) {
					String username = weiXinModel.getUsername();
					String pwd = weiXinModel.getPassword();
					boolean isBondPhoneNum = weiXinModel.isIsbond();
				}
			}
		}, new BaseError(context) {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});

		Map<String, String> paramsAll = new HashMap<String, String>();
		// Keeps the first ten digits of the millisecond clock, which gives whole seconds; for
		// example 1234567890123 becomes 1234567890, and this holds while the value has thirteen
		// digits.
		String timestamp = String.valueOf(System.currentTimeMillis()).substring(
				0,10);
		paramsAll.put("openid", openID); 
		paramsAll.put("nickname", nickName); 
		paramsAll.put("gender", gender); 
		paramsAll.put("figureurl", figureurl); 
		paramsAll.put("timestamp", timestamp); 
		
		// Only openid and timestamp are signed, in the insertion order that LinkedHashMap keeps,
		// while nickname, gender and figureurl are sent unsigned.
		Map<String,String> paramsSign = new LinkedHashMap<String,String>();
		paramsSign.put("openid", openID); 
		paramsSign.put("timestamp", timestamp); 
		
		// The sign is computed from paramsSign before it is stored in paramsAll, so it is not part
		// of its own input.
		paramsAll.put("sign", SignUtils.getSign(paramsSign,ConnUrls.QQ_LOGIN)); 
		qqLoginTask.setMap(paramsAll); 
		qqLoginTask.doTask();
	}
}
