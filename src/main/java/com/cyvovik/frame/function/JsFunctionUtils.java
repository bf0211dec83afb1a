/*
 * Bridges a WebView page to native Android features: each public method marked
 * @JavascriptInterface can be called from the page's script on the WebView's bridge thread, and
 * hands work to telephony intents, the SysSharePres key-value store, share SDKs,
 * FunctionNativeUtils media commands, activity navigation, an HTTP helper and a speech recognizer.
 * Results reach the page in two ways: a string return value, or a "javascript:" call evaluated
 * later through WebViewUtils once an asynchronous callback fires. Every method works against the
 * activity and webView given to the constructor. The voice feature keeps state across calls and
 * needs this order: startTalking shows the popup, a press on the mic starts recognition, and
 * recognition results fill the popup text and resultTxt.
 */
package com.cyvovik.frame.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.DemoHelper;
import com.cyvovik.frame.function.authorizationLogin.WeChatLogin.WechatShareManager;
import com.cyvovik.frame.function.baiduface.RegActivity;
import com.cyvovik.frame.function.mapworld.activity.MapWorldActivity;
import com.cyvovik.frame.function.mapworld.activity.MapWorldMoreActivity;
import com.cyvovik.frame.function.phoneInfo.model.PhoneInfo;
import com.cyvovik.frame.function.websocketpush.service.NoticeService2;
import com.cyvovik.frame.function.xunfei.activity.FunListActivity;
import com.cyvovik.frame.function.xunfei.utils.JsonParser;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.friend.activity.FriendActivity;
import com.cyvovik.frame.ui.login.activity.LoginActivity;
import com.cyvovik.frame.ui.login.model.Login;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.service.JgzhzlTianService;
import com.cyvovik.frame.ui.main.utils.GpsUtils;
import com.cyvovik.frame.utils.GetPhoneInfo;
import com.cyvovik.frame.utils.Gson.GsonTypeAdapter;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.WebViewUtils;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.listview.DevicelistActivity;
import com.lorreno.demo.manager.APDListH5Activity;
import com.lorreno.demo.login.UserLoginActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.turui.bank.ocr.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is used for every intent, toast, package query and preference file, and the webView
 * is the target for every callback into the page.
 */
public class JsFunctionUtils {
	private Activity activity;
	private WebView webView;
	private CustomProgressDialog dialog;


	/**
	 * The caller must pass the activity that hosts the webView. Result-based flows such as the
	 * card scan deliver their answer to that activity's onActivityResult, not to this object.
	 */
	public JsFunctionUtils(Activity activity, WebView webView,CustomProgressDialog dialog) {
		super();
		this.activity = activity;
		this.webView = webView;
		this.dialog=dialog;
	}

	@JavascriptInterface
	public void openXCX(String id){
		// A new API object is built on each call. The request only hands off to the chat app, and
		// nothing is reported back to the page.
		IWXAPI api = WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID"); //appid为你的appid
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = id; // 填小程序原始id
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
	@JavascriptInterface
	public void scan()
	{
		// Like the other media methods below, this only forwards a command name and up to two
		// string arguments to FunctionNativeUtils, which does the native work.
		new FunctionNativeUtils(activity).callLocalMethod("scan_QrCode", "", "");
	}

	@JavascriptInterface
	public void call(String phone)
	{
		// The one-argument form always opens the dialer with the number filled in and never places
		// the call directly.
		call(phone,false);
	}

	@JavascriptInterface
	public void sendSMS(String phone,String message)
	{
		Log.e("发短息", "" + phone);
		// Only numbers that pass the global format check open the SMS app with the message body
		// filled in; any other input is dropped with no feedback to the page.
		boolean pharse = PhoneNumberUtils.isGlobalPhoneNumber(phone);
		if(pharse){
		Intent sms = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+phone));
		sms.putExtra("sms_body", message);
		activity.startActivity(sms);
		}
	}


	/**
	 * Intent extra key that tells the capture screen which side of the card to expect.
	 */
	private final static String INTNET_FRONT="ShouldFront";
	@JavascriptInterface
	public void getcardinfo(String type,String url){
		// The upload URL is kept in shared storage rather than passed in the intent, so whatever
		// later handles the scan result must read it from SysSharePres.
		SysSharePres.getInstance().setUploadUrl(url);
		hardwareSupportCheck(); // 测试硬件兼容性
		TRECAPIImpl mCardEngine = new TRECAPIImpl();
		mCardEngine.TR_GetEngineTimeKey();
		// Start-up needs the engine's time key. A TR_TIME_OUT or TR_FAIL status is reported with a
		// toast.
		TStatus ret = mCardEngine.TR_StartUP(activity,mCardEngine.TR_GetEngineTimeKey());

		if (ret == TStatus.TR_TIME_OUT) {
			Toast.makeText(activity,"引擎过期", Toast.LENGTH_SHORT).show();
		} else if (ret == TStatus.TR_FAIL) {
			Toast.makeText(activity,"引擎初始化失败", Toast.LENGTH_SHORT).show();
		}

		// These are static fields on CaptureActivity, so they must be set before the activity is
		// started and they stay set for any later scan.
		CaptureActivity.tengineID = TengineID.TIDCARD2;//设置引擎ID
		CaptureActivity.ShowCopyRightTxt = "";
		CaptureActivity.ShowIDCText = "请将身份证正面置于此区域尝试对齐边缘";
		Intent intent = new Intent(activity, CaptureActivity.class);


		// The started engine object goes to the capture screen inside the intent, so that screen
		// uses the engine started here.
		intent.putExtra("engine", mCardEngine);


		// A type other than "front" or "back" leaves bshouldFront as it was. It starts as true, so
		// "front", then "x", sends true both times; "back", then "x", sends false both times.
		if(type.equals("front"))
		{
			bshouldFront = true;
		}
		else if(type.equals("back"))
		{
			bshouldFront = false;
		}

		intent.putExtra(INTNET_FRONT, bshouldFront);

		// The scan result comes back to the hosting activity under the request code
		// Album.REQUEST_TURUISCAN.
		activity.startActivityForResult(intent, Album.REQUEST_TURUISCAN);

		Toast.makeText(activity,"请扫描证件正面", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Instance field, so the last chosen side carries over between getcardinfo calls on the same
	 * bridge object.
	 */
	private boolean bshouldFront = true;

	/**
	 * Probes the camera by opening it and releasing it at once. It returns true only when open
	 * succeeds and gives a non-null camera; Camera.open returns null on a device with no
	 * back-facing camera.
	 */
	public static boolean hardwareSupportCheck() {
		boolean flag = false;
		Camera mCamera = null;
		try {
			mCamera = Camera.open(); // 以下操作有可能失败，请将其放到try里面
			flag = true;
		} catch (RuntimeException e) {
			flag = false;
		}

		if (mCamera == null) {
			return false;
		}

		if(flag) {
			// Release is required because an open camera blocks every other user of it, including
			// the scan screen started next.
			mCamera.release();
		}
		return flag;
	}

	@JavascriptInterface
	public void call(String phone,boolean isCall) {
		if(isCall)
		{
			Intent intent = new Intent(Intent.ACTION_CALL);
			//将拨打的号码解析赋值给intent
			intent.setData(Uri.parse("tel:" + phone));

			// 没有拨号权限时不拨打
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				// Without the permission, the method returns without calling and without telling
				// the page.
				return;
			}
			//执行意图
			activity.startActivity(intent);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			activity.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void login(String islogin, String username, String userid, String token) {
		// The first argument is stored under the key app_userid; username and token go under their
		// own keys, and the userid parameter is not read here.
		SysSharePres.getInstance().setValueByKey("app_userid", islogin);
		SysSharePres.getInstance().setValueByKey("app_username", username);
		SysSharePres.getInstance().setValueByKey("app_token", token);
		
		// The credentials are also written to the "OpenSDK" preference file with a blocking
		// commit, so they are on disk before the SDK is initialised on the next line.
		sp = activity.getSharedPreferences("OpenSDK",activity.MODE_PRIVATE); 
        SharedPreferences.Editor ed=sp.edit();
        
        //三个参数从乐橙开放平台申请
        ed.putString("appid", LCAPPID);
        ed.putString("appsecret",LCAPPSECRET);
        ed.putString("appurl",LCAPPURL);
        ed.commit();
        
        // The Business singleton must be initialised with id, secret and URL before adminLogin,
        // which uses it.
        Business.getInstance().init(LCAPPID, LCAPPSECRET, LCAPPURL);
        
        // When adminLogin succeeds it opens MainActivity and finishes the current activity, so the
        // page that called login goes away.
        adminLogin();
        
	}

	private SharedPreferences sp;
	private String LCAPPID="YOUR_LORRENO_APP_ID";
	private String LCAPPSECRET="YOUR_LORRENO_APP_SECRET";
	private String LCAPPURL="openapi.lorreno.cn:443";

    /**
     * The Business singleton reports back through this Handler: what 0 carries the token string in
     * obj, what 1 means the token request failed, and any other value carries a message string to
     * show.
     */
    private void adminLogin(){
    	Business.getInstance().adminlogin(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ( msg.what == 0 )
				{
					String sMessage = (String)msg.obj;
					// The token is saved on the singleton before navigating, so screens opened
					// afterwards can use it.
					Business.getInstance().setToken(sMessage);
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else if ( 1 == msg.what )
				{
					Toast.makeText(activity, "乐橙sdk获取token失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String sMessage = (String)msg.obj;
					Toast.makeText(activity, sMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
	
	@JavascriptInterface
	public void setStorage(String key,String value)
	{
		// Page storage is backed by SysSharePres. Keys are shared with the native side, so a page
		// writing app_token or islogin changes values that native code reads.
		SysSharePres.getInstance().setValueByKey(key, value);
	}

	@JavascriptInterface
	public String getStorage(String key)
	{
		// Returns whatever SysSharePres gives for a key that was never set. The page should treat
		// that as "not present".
		return SysSharePres.getInstance().getValueByKey(key);
	}

	@JavascriptInterface
	public void clearStorage()
	{
		// Removes every stored key, including the login values written by login, not only keys the
		// page set.
		SysSharePres.getInstance().clearSysSharePres();
	}
	@JavascriptInterface
	public void removeStorage(String key)
	{
		SysSharePres.getInstance().clearSysSharePreByKey(key);
	}



	@JavascriptInterface
	public void onKeyShare(String title,String summary,String content, String icon)
	{
		new FunctionNativeUtils(activity).onKeyShare(title, summary, content, icon);
	}

	@JavascriptInterface
	public void shareUrl(String title,String summary,String targetUrl, String type)
	{
		// Type "1" shares a web page to a single chat, "2" to the timeline, and "3" to QQ. Any
		// other value does nothing.
		if(type.equals("1"))
		{
			// Checked first so the user sees an install prompt instead of a share call that cannot
			// be delivered.
			if(!isWebchatAvaliable())
			{
				Toast.makeText(activity,"请先安装微信", Toast.LENGTH_LONG).show();
				return ;
			}
			WechatShareManager mShareManager = WechatShareManager.getInstance(activity);
			mShareManager.shareByWebchat(mShareManager.getShareContentWebpag(title, summary, targetUrl, R.drawable.zy_logo), SendMessageToWX.Req.WXSceneSession);
		}
		else if(type.equals("2"))
		{
			if(!isWebchatAvaliable())
			{
				Toast.makeText(activity,"请先安装微信", Toast.LENGTH_LONG).show();
				return ;
			}
			WechatShareManager mShareManager = WechatShareManager.getInstance(activity);
			mShareManager.shareByWebchat(mShareManager.getShareContentWebpag(title, summary, targetUrl, R.drawable.zy_logo), SendMessageToWX.Req.WXSceneTimeline);
		}
		else if(type.equals("3"))
		{
			// A new Tencent instance and listener are made for each share. The listener only shows
			// a toast, and the page is not told the outcome.
			Tencent mTencent =	Tencent.createInstance("YOUR_QQ_APP_ID", activity);
			IUiListener  qqShareListener=new ShareListener();
			Bundle params = new Bundle();
			params.putInt( QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT );
			params.putString( QQShare.SHARE_TO_QQ_TITLE, title);
			params.putString( QQShare.SHARE_TO_QQ_SUMMARY, summary);
			params.putString( QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
			mTencent.shareToQQ(activity, params, qqShareListener);
		}
	}

	/**
	 * Reports the QQ share outcome (cancelled, completed or failed) to the user as a short toast.
	 */
	private class ShareListener implements IUiListener {
		@Override
		public void onCancel() {
			T.showS(activity,"取消分享");
		}

		@Override
		public void onComplete(Object arg0) {
			T.showS(activity,"分享完成");
		}

		@Override
		public void onError(UiError arg0) {
			T.showS(activity,"分享失败");
		}
	}

	/**
	 * Any exception from the package lookup, not only a missing package, counts as "not
	 * installed".
	 */
	private boolean isWebchatAvaliable() {
		try {
			//检查是否安装了微信
			activity.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);

			return true;
		} catch (Exception e) {
			return false;
		}
	}


	@JavascriptInterface
	public void getFaceRegister() {
		Intent intent = new Intent(activity, RegActivity.class);
		activity.startActivity(intent);
	}
	@JavascriptInterface
	public void getFaceRead()
	{
		new FunctionNativeUtils(activity).callLocalMethod("face_read", "", "");
	}

	@JavascriptInterface
	public void camera(String url)
	{
		new FunctionNativeUtils(activity).callLocalMethod("take_photo", url, "");
	}

	@JavascriptInterface
	public void album1(String url,String pathCallback)
	{
		// album1 and album send the same command with the same arguments, so either name works
		// from the page.
		new FunctionNativeUtils(activity).callLocalMethod("open_system_album", url, pathCallback);
	}
	@JavascriptInterface
	public void album(String url,String pathCallback)
	{
		new FunctionNativeUtils(activity).callLocalMethod("open_system_album", url, pathCallback);
	}

	@JavascriptInterface
	public void clickimg(String url)
	{
		new FunctionNativeUtils(activity).callLocalMethod("show_image", url, "");
	}

	@JavascriptInterface
	public void audio(String path)
	{
		new FunctionNativeUtils(activity).callLocalMethod("start_RecordAudio", path, "");
	}

	@JavascriptInterface
	public void clickaudio(String path)
	{
		new FunctionNativeUtils(activity).callLocalMethod("play_audio", path, "");
	}

	@JavascriptInterface
	public void photographic(String path)
	{
		new FunctionNativeUtils(activity).callLocalMethod("start_RecordVideo", path, "");
	}

	@JavascriptInterface
	public void chooseaudio(String path)
	{
		new FunctionNativeUtils(activity).callLocalMethod("choose_video", path, "");
	}

	@JavascriptInterface
	public void clickphotographic(String path)
	{
		new FunctionNativeUtils(activity).callLocalMethod("play_video", path, "");
	}

	@JavascriptInterface
	public void jump(String url,String type){
		// The short form passes false for both flags, so a "child" page opens with no "nofresh"
		// extra.
		jump(url,type,false,false);
	}

	@JavascriptInterface
	public void jump(String url,String type,boolean bNofreshFirstPage,boolean flag){
		startActivityByType(url,type,bNofreshFirstPage,flag);
	}

	@JavascriptInterface
	public void getGps(){
		GpsUtils.updateView(webView,JgzhzlTianService.sendGpsLocation,"");
	}
	//打开百度地图
	@JavascriptInterface
	public void openMapChoose(String lng,String lat){
		// The page passes longitude first, but the helper takes latitude first, so the two values
		// are swapped here on purpose; getLocation below passes them in the order it receives
		// them.
		Album.open_baiduMap(activity,lat,lng);
	}

	/**
	 * Chooses the destination by type. Cases that leave intent null start nothing themselves:
	 * "dss_play" hands off to userLogin, and the two map cases open the GPS settings when GPS is
	 * off. An unknown type does nothing.
	 */
	private void startActivityByType(String url, String  type,boolean bNofreshFirstPage,boolean flag){
		Intent intent = null;
		switch (type){
			case "dss_play":
				userLogin(SysSharePres.getInstance().getValueByKey("app_username"));
				break;
			case "dss_list":
				intent = new Intent(activity, APDListH5Activity.class);
				intent.putExtra("deviceId", url);
				break;
			case "child":
				intent = new Intent(activity, ChildActivity.class);
				// The extra is added only when true, so the receiving screen sees a missing key
				// and false the same way only if it reads it with a false default.
				if(bNofreshFirstPage)
				{
					intent.putExtra("nofresh", bNofreshFirstPage);
				}

				intent.putExtra("url", url);

				break;
			case "login":
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("url",url);
				break;
			case "main":
				intent = new Intent(activity, MainActivity.class);
				intent.putExtra("url",url);
				break;
			case "friend":
				intent = new Intent(activity, FriendActivity.class);
				break;
			case "mapworld":
				if(GpsUtils.checkGpsIsOpen(activity)){
					intent = new Intent(activity, MapWorldActivity.class);
				}else {
					GpsUtils.openGPSSEtting(activity);
				}
				break;
			case "mapmore":
				if(GpsUtils.checkGpsIsOpen(activity)){
					intent = new Intent(activity, MapWorldMoreActivity.class);
					intent.putExtra("locusId",url);
				}else {
					GpsUtils.openGPSSEtting(activity);
				}
				break;
			case "soundfind":
				intent = new Intent(activity, FunListActivity.class);//语音查询
				break;
		}
		if(intent != null){
			activity.startActivity(intent);
		}
	}
	/**
	 * Names that are not exactly 11 characters long return at once with no message; a 10-character
	 * name, for example, never reaches Business.
	 */
	public void userLogin(String username){
		if (username.length() != 11){
			return ;
		}
		Business.getInstance().userlogin(username, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
		    	// what 0 carries the token and leads to the device list; what 1 sends the user to
		    	// the separate user-login screen; other codes carry a message to show.
		    	if ( msg.what == 0 )
		    	{
		    		String sMessage = (String)msg.obj;
		    		Business.getInstance().setToken(sMessage);
		            startActivity();
		    	}
		    	else if ( 1 == msg.what )
		    	{
		    		Intent intent = new Intent(activity, UserLoginActivity.class);
		    		activity.startActivity(intent);
		    	} else {
		    		String sMessage = (String)msg.obj;
	    			T.showS(activity, sMessage);
	    		}
			}
		});
		
	}
	/**
	 * Passes on every extra of the current activity's intent, so values the current screen was
	 * opened with reach the device list as well.
	 */
	public void startActivity(){
		Intent intent = new Intent(activity, DevicelistActivity.class);
		if(activity.getIntent().getExtras() != null){
			intent.putExtras(activity.getIntent().getExtras());
		}
		activity.startActivity(intent);
	}
	@JavascriptInterface
	public void closePage(){
		activity.finish();
	}
	@JavascriptInterface
	public void loginOut(){
		// Order matters: the login flag is cleared and the push service stopped before the chat
		// logout and app exit, and the login screen is started before this activity finishes so
		// the task keeps a screen.
		SysSharePres.getInstance().setValueByKey("islogin","");
		Intent service= new Intent(activity, NoticeService2.class);
		activity.stopService(service);
		//环信退出登录
		DemoHelper.getInstance().logout(false, null);
		// Application.exit is called before the new LoginActivity is started, so the login screen
		// is not affected by whatever exit does to open activities.
		Application.getInstance().exit();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
	@JavascriptInterface
	public String getDevice() {
		int width = GetPhoneInfo.getwidth(activity);
		int height = GetPhoneInfo.getheight(activity);
		String phoneType = GetPhoneInfo.jixing;
		// screenSize and resolution are built the same way, so both read as width*height, for
		// example 1080*1920.
		String screenSize = width + "*" + height;
		String deviceType = GetPhoneInfo.getTypeName(activity);
		String sysVersion = GetPhoneInfo.getYuyingshang(activity);
		String storageSize = GetPhoneInfo.getTotalInternalMemorySize();
		String resolution = width + "*" + height;
		String cpuCore = GetPhoneInfo.getNumCores() + "";
		String ram = GetPhoneInfo.getTotalMemorySize(activity);
		String imeiCode = GetPhoneInfo.getIMEI(activity);
		// The serialNum field gets Build.MANUFACTURER, the device maker's name, not a serial
		// number.
		String serialNum = Build.MANUFACTURER;
		String os = "android";

		PhoneInfo info = new PhoneInfo(phoneType, screenSize, deviceType, storageSize, resolution, cpuCore, ram, imeiCode, serialNum, os, sysVersion);
		List<PhoneInfo> phoneInfos = new ArrayList<>();
		phoneInfos.add(info);
		String json = phoneInfos.toString();
		// A one-item list prints as "[" + item + "]", so cutting the first and last character
		// leaves just the PhoneInfo text; the result is whatever PhoneInfo.toString produces.
		json = json.substring(1, json.length() - 1);
		return json;
	}
	@JavascriptInterface
	public void reload(String url){
		new WebViewUtils(webView).runOnWebThread(url);
	}
	/**
	 * 获取位置
	 * @param toLatitude
	 * @param toLongtitude
	 */
	@JavascriptInterface
	public void getLocation(String toLatitude,String toLongtitude){
		Album.open_baiduMap(activity,toLatitude,toLongtitude);
	}

	/**
	 * 打开大华App
	 */
	@JavascriptInterface
	public void openDaHuaApp(){
		// Launches the app whose package is named here through its launcher intent. If that app is
		// not installed the intent is null and nothing happens.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.elycn.activity");
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void openBaiDuNavi(String startlat,String startlng,String startaddr,String endlat,String endlng,
							  String endaddr){
		// All four coordinates must be valid numbers; Double.parseDouble throws
		// NumberFormatException on text such as "" or "abc", and that exception is not caught
		// here.
		double slat = Double.parseDouble(startlat);
		double slon = Double.parseDouble(startlng);
		//终点坐标
		double dlat = Double.parseDouble(endlat);
		double dlon = Double.parseDouble(endlng);

		// The intent URI asks the map app for a driving route from the start point to the end
		// point. The addresses are placed into it as given, with no encoding.
		String urlValue = "intent://map/direction?" +
				"origin=latlng:"+slat+","+slon+"|name:"+ startaddr+    //起点
				"&destination=latlng:"+dlat+","+dlon+"|name:"+endaddr+ //终点
				"&mode=driving&" +          //导航路线方式
				"src=yourCompanyName|yourAppName#Intent;" +
				"scheme=bdapp;package=com.baidu.BaiduMap;end";
		Intent intent = null;
		try {
			intent = Intent.getIntent(urlValue);
			// The intent is started only when the map app is installed; otherwise the call just
			// logs and the page gets no answer.
			boolean isBaiduValue = isInstallByread("com.baidu.BaiduMap");
			if(isBaiduValue){
				activity.startActivity(intent); //启动调用
				Log.e("1111", "百度地图客户端已经安装");
			}else{
				Log.e("1111", "没有安装百度地图客户端");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flags 0 fetches only basic package data, which is enough to learn whether the package
	 * exists.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@JavascriptInterface
	public String showImgByType(List<String> filetypes) throws IOException {
		// Each name is opened as an asset. A name with no matching asset makes open throw
		// IOException, which passes on to the caller.
		List<InputStream> list =new ArrayList<>();

		List<String> list1=new LinkedList<>();
		for(int i=0;i<filetypes.size();i++){

			list.add(activity.getAssets().open(filetypes.get(i)));

			if(list.size()!=0){
				String a=filetypes.get(i);
				for(int p=i;p<list.size();p++){
					// Each entry is the file name followed by a JSON-like object holding the
					// asset's base64 text with line breaks removed; the whole list is returned
					// through List.toString, so entries are wrapped in brackets and joined by ",
					// ".
					a=a+":{"+"\"ContentType\": "+"\"image/png\""+", \"content\":\""
							+FunctionUtlis.GetImageStr(list.get(p)).replaceAll("\\n","").replaceAll("\\r","")+"\",\"Encryption\":\"base64\"}";

					list1.add(a);
				}
			}
		}

		return list1.toString();
	}

	@JavascriptInterface
	public void downAttachment(String path)
	{
		new FunctionNativeUtils(activity).callLocalMethod("open_doc", path, "");
	}

	@JavascriptInterface
	public String getAppVersion(){
		// Stays empty when the lookup fails, so the page receives "" instead of an error.
		String version="";
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@JavascriptInterface
	public void goToBrowser(String url) {
		Uri uri = Uri.parse(url);
		// "android.intent.action.VIEW" is Intent.ACTION_VIEW, so the system picks the app that
		// handles the URI's scheme, usually a browser for http links.
		Intent intent  = new Intent("android.intent.action.VIEW",uri);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void changeTab(int index){
		// MainActivity must have set its static handler before this runs; what 0 with arg1 set to
		// the tab index is the message that handler reads.
		Message msg = new Message();
		msg.what=0;
		msg.arg1=index;
		MainActivity.handler.sendMessage(msg);
	}

	/**
	 * Created by initHandler when the popup is shown, so recognizer results posted to it are
	 * handled on the UI thread that owns txtSound.
	 */
	private Handler handler;
	private TextView txtSound;
	@JavascriptInterface
	public String getTextByVoice(){
		// Returns the text gathered so far by printResult; before any recognition in this object
		// it is null.
		return resultTxt;
	}

	@JavascriptInterface
	public String ajax(String param) {
		String method;
		Log.e("ajax-----",param);
		Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(),
				new GsonTypeAdapter()).create();
		Map<String, Object> map = gson.fromJson(param, new TypeToken<Map<String, Object>>() {}.getType());
		if (map != null) {
			Map<String, Object> map_data = (Map<String, Object>) map.get("data");
			Map<String, String> params_headers = (Map<String, String>) map.get("headers");
			Map<String, String> map_headers = null;
			if (params_headers != null) {
				map_headers = params_headers;
			}
			Map<String, String> map_executeData = new HashMap<>();
			if (map_data != null && map_data.size() != 0) {
				Set<String> keys = map_data.keySet();
				for (String temp : keys) {
					// Every data value is turned into a string with toString, so numbers and
					// booleans are sent as text form fields.
					map_executeData.put(temp, map_data.get(temp).toString());
				}
			}
			method = (String) map.get("type");
			String url = (String) map.get("url");
			String success = (String) map.get("success");
			String failure = (String) map.get("error");
			boolean execute = true;
			// async defaults to true; when the page sends false the request is set up but never
			// sent, and no callback fires.
			if (map.get("async") != null) {
				execute = (boolean) map.get("async");
			}
			// Default timeout is 10 * 1000 = 10000, passed to setTimeout as an int.
			long timeout = 10 * 1000;
			if (map.get("timeout") != null) {
				 timeout= (long) map.get("timeout");
			}

			Login login=new Login(activity);
			login.setListeners(new BaseSuccess(activity) {
				@Override
				public void onResponse(String response) {
					StringBuffer callBack = new StringBuffer();
					// The success and error names from the page become function names on the
					// Adapter object, so the page must define Adapter.<name>. The body is escaped
					// by StringUtil.toJsFormate before being placed inside single quotes.
					callBack.append("javascript:Adapter."+success+"('" + StringUtil.toJsFormate(response) + "')");
					new WebViewUtils(webView).runOnWebThread(callBack.toString());
					Log.e("ajax-----success",callBack.toString());
				}
			}, new BaseError(activity) {
				@Override
				public void onErrorResponse(VolleyError error) {
					String cause = "未知错误";
					StringBuffer callBack = new StringBuffer();
					if (error.networkResponse != null) {
						if (error.networkResponse.data != null) {
							byte[] htmlBodyBytes = error.networkResponse.data;
							// The error body is decoded with the platform default charset. An
							// error with a network response calls back with (body, statusCode);
							// without one, the callback gets a single string of the fixed cause
							// joined by a comma to the escaped request.
							cause = new String(htmlBodyBytes);
						} else {
							cause = "";
						}
						callBack.append("javascript:Adapter."+failure+"(\""+ StringUtil.toJsFormate(cause) +"\",\""+error.networkResponse.statusCode+"\")");
					} else {
						callBack.append("javascript:Adapter."+failure+"(\"" + cause + "," + StringUtil.toJsFormate(param) + "\")");
					}
					new WebViewUtils(webView).runOnWebThread(callBack.toString());
					Log.e("ajax-----error",callBack.toString());
				}
			});
			// Only POST requests are sent; any other type value leaves the request unsent and
			// gives no callback.
			if (method.equalsIgnoreCase("POST")) {
				login.setMap(map_executeData);
				login.setHeader(map_headers);
				login.setRequestUrl(url);
				login.setTimeout((int)timeout);
				if(execute){
					login.doTask();
				}
			}
		}
		return "";
	}

	    
	    private SpeechRecognizer mIat;
	 // 语音识别动画
		private AnimationDrawable anim;
		private RecognizerDialog mIatDialog;

		private SharedPreferences mSharedPreferences;


		/**
		 * Message what 1 carries the recognised text in obj and replaces the popup text; other
		 * message codes are ignored.
		 */
		private void initHandler(){
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what ==1){
						String str1= (String) msg.obj;
						txtSound.setText(str1);
					}

				}
			};
		}
		/**
		 * Builds the bottom voice popup each time it is called. Holding the mic image records and
		 * releasing it stops; clear empties the text; commit sends the text to the page.
		 */
		private void showSoundPop() {
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View textEntryView = inflater.inflate(R.layout.sound_pop_botm, null);

			txtSound = (TextView) textEntryView.findViewById(R.id.txtSoundPop);

			Button clearSound = (Button) textEntryView.findViewById(R.id.clearSoundPop);
			Button commitSound = (Button) textEntryView.findViewById(R.id.commitSoundPop);
			final ImageView saySound = (ImageView) textEntryView.findViewById(R.id.saySoundPop);
			// The handler must exist before any recognition starts, because recognizerListener
			// posts the final result to it.
			initHandler();
			saySound.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (v.getId() == R.id.saySoundPop) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							saySound.setBackgroundResource(R.drawable.sounds);
							// The animation is stored in a field so the release event can stop the
							// same drawable that the press event started.
							anim = (AnimationDrawable) saySound.getBackground();
							anim.start();
							startLuYin();
							Log.e("111","111111_down");
							return true;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							Log.e("111","111111_up");
							anim.stop();
							saySound.setBackgroundResource(R.drawable.sound0);
							if(mIat != null){
								mIat.stopListening();
								Log.e("111","111111_stop");
							}
							return true;
						}
					}
					return false;
				}
			});
			clearSound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtSound.setText("");
				}
			});
			commitSound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String txt= txtSound.getText().toString();
					if(StringUtil.isNotEmpty(txt)){
						// The text is placed inside single quotes in the script, so the page's
						// global setTextByVoice function receives it as one string argument.
						new WebViewUtils(webView).runOnWebThread("javascript:setTextByVoice('" + txt + "')");
					}else{
						T.showS(activity,"没有可提交的文字");
					}
				}
			});
			PopupWindow mPopWindow = new PopupWindow(textEntryView,ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);// 取得焦点
			// 注意 要是点击外部空白处弹框消息 那么必须给弹框 设置一个背景色 不然是不起效果的
			mPopWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.gray_pressed)));
			// 点击窗口外边窗口不消失
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setTouchable(true);
			// Shown at the bottom of the webView's window with a zero offset, full width and
			// content height.
			mPopWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
		}

		private void startLuYin() {
			FlowerCollector.onEvent(activity, "iat_recognize");
			// Results from an earlier recording are cleared so the new text does not add onto old
			// text.
			mIatResults.clear();
			// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
			mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
			mSharedPreferences = activity.getSharedPreferences("com.iflytek.setting",
					Activity.MODE_PRIVATE);
			setParam();
			mIat.startListening(recognizerListener);
		}

		@JavascriptInterface
		public void startTalking() {
			// Popups and views must be created on the UI thread, so the bridge call is passed
			// there.
			activity.runOnUiThread(this::showSoundPop); // the page calls in on the bridge thread
		}



		/**
		 * 初始化监听器。
		 */
		private InitListener mInitListener = new InitListener() {

			@Override
			public void onInit(int code) {
			}
		};

		/**
		 * 参数设置
		 */
		public void setParam() {
			// 清空参数
			mIat.setParameter(SpeechConstant.PARAMS, null);

			// 设置听写引擎
			mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置返回结果格式
			mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

			// Translation settings are added only when the stored "translate" flag is true; the
			// default is false.
			this.mTranslateEnable = mSharedPreferences
					.getBoolean("translate", false);
			if (this.mTranslateEnable) {
				mIat.setParameter("asr_sch", "1");
				mIat.setParameter("addcap", "translate");
				mIat.setParameter("trssrc", "its");
			}

			String lag = mSharedPreferences.getString("iat_language_preference",
					"mandarin");
			// Only "en_us" selects English. Any other stored value, "mandarin" by default, selects
			// Chinese and is passed as the accent.
			if (lag.equals("en_us")) {
				// 设置语言
				mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
			} else {
				// 设置语言
				mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
				// 设置语言区域
				mIat.setParameter(SpeechConstant.ACCENT, lag);
			}

			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
			mIat.setParameter(SpeechConstant.VAD_BOS,
					mSharedPreferences.getString("iat_vadbos_preference", "5000"));

			// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
			// 自动停止录音
			mIat.setParameter(SpeechConstant.VAD_EOS,
					mSharedPreferences.getString("iat_vadeos_preference", "1800"));

			// 设置标点符号
			mIat.setParameter(SpeechConstant.ASR_PTT,
					mSharedPreferences.getString("iat_punc_preference", "1"));

			// 设置音频保存格式和路径
			mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
			// Recorded audio is written as a wav file under the msc folder of external storage.
			mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
		}

		/**
		 * 听写监听器。
		 */
		RecognizerListener recognizerListener = new RecognizerListener() {

			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				Log.e("1111111","onVolumeChanged" + data);
			}

			@Override
			public void onBeginOfSpeech() {
				// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
				Log.e("1111111","onBeginOfSpeech");
			}

			@Override
			public void onError(SpeechError error) {
				Log.e("1111111","onError" + error);
				T.showS(activity, error+"");
			}

			@Override
			public void onEndOfSpeech() {
				// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
				Log.e("识别","结束");
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				Log.e("1111111","onResult" + results);
				String txt =printResult(results);

				if (isLast) {
					Message message =new Message();
					message.what =1;
					message.obj =txt;
					handler.sendMessage(message);
				}

			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
				Log.e("1111111","onEvent" + obj);
			}
		};

		/**
		 * Insertion order is kept, so text pieces join in the order their sn values first arrived.
		 */
		private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

		private String resultTxt;
		private boolean mTranslateEnable = false;

		/**
		 * Keys each piece of text by its sn field, so a piece sent again with the same sn replaces
		 * its earlier text. For example sn 1 "he" then sn 2 "llo" gives "hello". If the JSON
		 * cannot be read, sn stays null and the text is stored under the null key.
		 */
		private String printResult(RecognizerResult results) {
			String text = JsonParser.parseIatResult(results.getResultString());

			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mIatResults.put(sn, text);

			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			resultTxt=resultBuffer.toString();

			return resultTxt;
		}

}
