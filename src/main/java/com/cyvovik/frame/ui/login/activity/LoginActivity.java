/*
 * Hosts a web login page in a WebView and links it to native code. The page calls the
 * @JavascriptInterface methods through the "Adapter" object to start QQ or WeChat sign-in, read
 * and write key-value storage, open other screens, or hand over a finished login. A QQ or WeChat
 * sign-in result goes to a server task. Its reply either continues to a username/password
 * validation or sends the user to phone binding. A successful validation registers the user with
 * the Hyphenate chat client, logging in when the account already exists, and then opens
 * MainActivity. The asynchronous callbacks read the progress dialog, the validation task and the
 * device fields set up in onCreate and initView, while a background thread checks for a newer app
 * version at startup.
 */
package com.cyvovik.frame.ui.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.Constant;
import com.cyvovik.frame.easechat.DemoHelper;
import com.cyvovik.frame.easechat.activity.ChatActivity;
import com.cyvovik.frame.easechat.runtimepermissions.PermissionsManager;
import com.cyvovik.frame.easechat.runtimepermissions.PermissionsResultAction;
import com.cyvovik.frame.function.authorizationLogin.WeChatLogin.WeChatLogin;
import com.cyvovik.frame.function.checkversion.DownloadThread;
import com.cyvovik.frame.function.checkversion.FileHelper;
import com.cyvovik.frame.function.checkversion.NotifyHandler;
import com.cyvovik.frame.function.checkversion.NotifyThread;
import com.cyvovik.frame.function.phoneInfo.model.PhoneInfo;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.netbase.BaseTask;
import com.cyvovik.frame.ui.friend.activity.FriendActivity;
import com.cyvovik.frame.ui.login.model.LoginValidateModel;
import com.cyvovik.frame.ui.login.model.WeiXinModel;
import com.cyvovik.frame.ui.login.nettask.FLLoginValidateTask;
import com.cyvovik.frame.ui.login.nettask.QQLoginTask;
import com.cyvovik.frame.ui.login.nettask.WeiXinLoginTask;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.utils.HttpClientUtil;
import com.cyvovik.frame.ui.main.utils.MyWebViewClient;
import com.cyvovik.frame.utils.GetPhoneInfo;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.SecretUtils;
import com.cyvovik.frame.utils.SignUtils;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.WebViewUtils;
import com.lorreno.demo.business.Business;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the two native sign-in buttons; everything else the
 * page triggers arrives through the JavaScript bridge methods further down.
 */
public class LoginActivity extends Activity implements View.OnClickListener {



    /**
     * Written by the QQ login listener and read afterwards by the user-info listener, which passes
     * it to the server together with the profile fields.
     */
    private String openID;
    private ImageView loginByQQ,loginByWeChat;
    private Tencent mTencent;
    private IUiListener loginLinstener;
    private IUiListener userInfoListener;
    private UserInfo userInfo;
    /**
     * Raw JSON text of the last QQ user-info reply; toQQLogin returns whatever it holds at the
     * moment a login is started.
     */
    private String qqInfoResult;
    private WebView loginWebView;
    private IWXAPI api;
    /**
     * Update mode read from the third field of the version-check reply: "2" adds a later button to
     * the dialog, while any other value leaves only the download button.
     */
    private String style;

    /**
     * Credentials issued by the server in a third-party login reply; they are reused for
     * validation or handed to the phone-binding screen.
     */
    private String name,pwd;
    /**
     * Filled from the validation reply: a non-empty token leads to chat registration, userId
     * becomes the chat account name and nickName becomes the chat display name.
     */
    private String type,userId,phoneNum,userType,nickName,token,code;
    private String errorCode,errorMsg;
    private AlertDialog updateDialog;

    //手机信息
    private String trademark,format,networkType,ROM,RAM,networkModel,coreNumber,resolvingPower;
    private long exitTime = 0;

    /**
     * Preferences file named "OpenSDK"; it must be assigned before the page can call login(),
     * which writes the business credentials into it.
     */
    private SharedPreferences sp;

    /**
     * Address loaded into the WebView: the "url" intent extra when present, otherwise
     * ConnUrls.LOGIN.
     */
    private String LoginUrl;

    /**
     * Passed to Business.init and also saved to both preference stores when the page reports a
     * login.
     */
    private String LCAPPID = "YOUR_LORRENO_APP_ID";
    private String LCAPPSECRET = "YOUR_LORRENO_APP_SECRET";
    private String LCAPPURL = "openapi.lorreno.cn:443";

    /**
     * One progress dialog shared by the validation, registration and chat login callbacks; created
     * in initProgressbar.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Registers the activity with the application so that Application.exit(), called on back
        // press, can close it together with the others.
        Application.getInstance().addActivity(this);
        RxPermissions rxPermissions = new RxPermissions(this);
        // Asks for every permission in the manifest; results are routed back through
        // onRequestPermissionsResult.
        requestPermissions();
        // External storage gets its own request: when granted, the picture library's cache
        // directory is emptied; when refused, only a toast is shown.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(LoginActivity.this);
                        } else {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Assigned before initView starts loading the page, because the page may call login() at
        // any time after that.
        sp = getSharedPreferences("OpenSDK", Context.MODE_PRIVATE);
        initView();
        // Dark blue status bar; the helper does nothing below Lollipop.
        initState("#010066");
        // Version check runs on its own thread; the CheckVersion object is built here on the main
        // thread, so its Handler posts back to the main looper.
        new CheckVersion(this).start();
    }

    private void initState(String color) {
        // Status-bar colouring needs Lollipop or later; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status icons over the given colour.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    private void initView() {
        // The "url" extra lets a page reopen this activity on another address, as jump does for
        // the "login" target.
        LoginUrl = getIntent().getStringExtra("url");
        if(StringUtil.isEmpty(LoginUrl)){
            LoginUrl=ConnUrls.LOGIN;
        }
        loginWebView = (WebView) findViewById(R.id.loginWebView);
        loginByWeChat = (ImageView) findViewById(R.id.loginByWeChat);
        loginByQQ = (ImageView) findViewById(R.id.loginByQQ);
        loginByWeChat.setOnClickListener(this);
        loginByQQ.setOnClickListener(this);
        // getPhoneInfo fills the device fields that doLoginValidate sends later; initProgressbar
        // and initData then create pd and the validation task that every login path relies on.
        getPhoneInfo();
        setWebView();
        initProgressbar();
        initData();
    }

    private void setWebView() {
        //设置webView
        WebViewUtils webViewUtils = new WebViewUtils(loginWebView);

        WebSettings mWebSettings = loginWebView.getSettings();
        // JavaScript must be on, since the page drives the whole login through the Adapter bridge.
        mWebSettings.setJavaScriptEnabled(true);//启用js
        mWebSettings.setBuiltInZoomControls(false);//缩放
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存：
        loginWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loginWebView.setWebViewClient(new MyWebViewClient());

        //添加JavaScript，名称Adapter
        loginWebView.addJavascriptInterface(this, "Adapter");

        // The same WebViewUtils helper is used later to run javascript: URLs and reload addresses
        // in this WebView.
        webViewUtils.runOnWebThread(LoginUrl);
    }

    /**
     * 获取手机型号
     */
    @JavascriptInterface
    public String getDevice() {
        // Builds a PhoneInfo from GetPhoneInfo values; screen size and openGL both hold
        // width*height, for example 1080*1920.
        String width=String.valueOf(GetPhoneInfo.getwidth(this));
        String height=String.valueOf(GetPhoneInfo.getheight(this));
        String Brandmodel= GetPhoneInfo.jixing;
        String Screensize=width+"*"+height;
        String SystemVersion= GetPhoneInfo.getTypeName(this);
        String Softversion= GetPhoneInfo.getYuyingshang(this);
        String InnerMemory=GetPhoneInfo.getTotalInternalMemorySize();
        String openGL=width+"*"+height;
        String CPUCoreNum=GetPhoneInfo.getNumCores()+"";
        String runMemory= GetPhoneInfo.getTotalMemorySize(this);
        String IMEI=GetPhoneInfo.getIMEI(this);
        String trademark=android.os.Build.MANUFACTURER;

        PhoneInfo phoneInfo=new PhoneInfo(Brandmodel,Screensize,SystemVersion,InnerMemory,openGL,CPUCoreNum,runMemory,IMEI,trademark,"android",Softversion);
        List list=new ArrayList();
        list.add(phoneInfo);
        // List.toString wraps the element in brackets; cutting the first and last character leaves
        // just the PhoneInfo text, so "[x]" becomes "x".
        return list.toString().substring(1,list.toString().length()-1);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down exits the whole application through Application.exit rather than only
        // leaving this screen; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            Application.getInstance().exit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onClick(View v) {
        // The two native buttons start the same flows as the page's OAuthLogin "qq" and "weixin"
        // cases.
        switch (v.getId()){
            case R.id.loginByQQ:
                toQQLogin();
                break;
            case R.id.loginByWeChat:
                WeChatLogin weChatLogin = new WeChatLogin(LoginActivity.this);
                weChatLogin.toWeChatLogin();
                break;
            default: break;
        }
    }

    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results so that PermissionsManager can fire the actions registered in
        // requestPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * 登录完成刷新页面操作
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The "refresh" flag lives in shared storage, which the page can write through setStorage;
        // only the exact text "true" triggers a refresh.
        String refresh = SysSharePres.getInstance().getValueByKey("refresh");
        if(StringUtil.isNotEmpty(refresh)){

            if(refresh.equals("true")){
                WebViewUtils webViewUtils = new WebViewUtils(loginWebView);
                // Calls the page's own fresh() function instead of reloading the URL.
                webViewUtils.runOnWebThread("javascript:fresh()");
            }

        }
    }

    /**
     * QQ登录回调方法
     * @param requestCode 返回码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录相关的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // Tencent parses the returned data and calls onComplete, onError or onCancel on
            // loginLinstener.
            Tencent.handleResultData(data, loginLinstener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * QQ登录操作
     */
    public String toQQLogin() {
        /**
         * 第一步：AppID，需要自己申请
         * 第二步 context 上下文,登陆成功的回调方法等
         */
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        /**
         * 调用注册过的方法
         */
        loginLinstener = new IUiListener() {

            // Errors and cancellations in both QQ listeners only print to standard output; the
            // user gets no message.
            @Override
            public void onError(UiError arg0) {
                System.out.println("arg0");
            }

            /**
             * 验证成功之后将返回正确的结果给开发者。在其中解析 openid和access_token及相关，
             * 并调用mTencent.setOpenId(openId);mTencent.setAccessToken(token, expires)函数，
             * 将openid和access_token等信息赋值
             */
            @Override
            public void onComplete(Object arg0) {

                //第一步做
                if (arg0 == null) {
                    // A null result stops the flow before any server call is made.
                    return;
                }
                // A missing key or a result that is not a JSONObject throws here, and the empty
                // catch ends the flow silently.
                try {
                    JSONObject jsonObject = (JSONObject) arg0;
                    //第二步做
                    int ret = jsonObject.getInt("ret");
                    openID = jsonObject.getString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");

                    //第三步做
                    mTencent.setOpenId(openID);
                    // Setting openid and token on the Tencent instance is what authorizes the
                    // UserInfo request below.
                    mTencent.setAccessToken(accessToken, expires);

                    //请求用户信息
                    System.out.println("openID========="+openID);
                    userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                    // Chains to userInfoListener; both listeners are assigned before
                    // mTencent.login, so it is set when this callback runs.
                    userInfo.getUserInfo(userInfoListener);


                } catch (Exception e) {

                }
            }

            @Override
            public void onCancel() {
                System.out.println("arg1");
            }
        };

        userInfoListener = new IUiListener() {

            String back = "";

            @Override
            public void onError(UiError arg0) {
                System.out.println("arg0");

            }

            @Override
            public void onComplete(Object arg0) {

                //第一步做
                if (arg0 == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = (JSONObject) arg0;
                    //第二步做
                    int ret = jsonObject.getInt("ret");
                    // Keeps the full reply text in qqInfoResult before the individual fields are
                    // read.
                    qqInfoResult = String.valueOf(jsonObject);
                    System.out.println("json="+String.valueOf(jsonObject));

                    String userName = jsonObject.getString("nickname");
                    String gender = jsonObject.getString("gender");
                    String figureUrl = jsonObject.getString("figureurl");

                    // openID here is the field set earlier by the login listener, not a value from
                    // this reply.
                    initQQLogin(openID,userName,gender,figureUrl,LoginActivity.this);
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancel() {
                System.out.println("arg1");

            }
        };

        // Starts QQ authorization; the answer comes back through onActivityResult and then
        // loginLinstener.
        mTencent.login(LoginActivity.this, "all", loginLinstener);
        // Returns the field as it stands now; the reply for this login arrives later, so any value
        // here comes from an earlier login.
        return qqInfoResult;
    }

    /**
     * 微信登录授权的返回(WXEntryActivity 转来的 code)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a "wxcode" extra are handled; any other new intent is ignored.
        String wxCode = intent.getStringExtra("wxcode");
        if (wxCode == null) {
            return;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("code", wxCode);
        // System.currentTimeMillis gives 13 digits for current clock values; keeping the first 10
        // gives the time in whole seconds.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        // The signature covers code and timestamp in insertion order, which the LinkedHashMap
        // keeps, and is computed before sign itself is added.
        map.put("sign", SignUtils.getSign(map, ConnUrls.WEIXIN_LOGIN));
        // WeChat and QQ share doThirdLogin, so both replies are parsed as WeiXinModel.
        doThirdLogin(new WeiXinLoginTask(this), map, this);
    }

    private BaseTask thirdLoginTask;
    private void initQQLogin(final String openId, final String userName,final String gender, final String figureUrl, Context mContext) {
        // A plain HashMap is enough here because only sMap's order feeds the signature.
        Map<String, String> map= new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        map.put("openid",openId);
        map.put("nickname",userName);
        map.put("gender",gender);
        map.put("figureurl",figureUrl);
        map.put("timestamp",timestamp);
        // Only openid and the timestamp are signed, using the same timestamp string as the
        // request; nickname, gender and figureurl travel unsigned.
        Map<String, String> sMap= new LinkedHashMap<>();
        sMap.put("openid",openId);
        sMap.put("timestamp",timestamp);
        map.put("sign", SignUtils.getSign(sMap,ConnUrls.QQ_LOGIN));
        doThirdLogin(new QQLoginTask(mContext), map, mContext);
    }

    private void doThirdLogin(BaseTask task, Map<String, String> map, Context mContext) {
        // Held in a field so the task object stays referenced while the request is running.
        thirdLoginTask = task;
        thirdLoginTask.setListeners(new BaseSuccess(mContext) {
            @Override
            public void onResponse(String result) {
                // A reply that does not parse gives null and nothing happens; the dialog was never
                // shown on this path.
                WeiXinModel model = GsonUtil.getObject(result, WeiXinModel.class);
                if(model!=null){

                    name = model.getUsername();
                    pwd = model.getPassword();
                    // Bound accounts continue to validation with the server-issued name and
                    // password; unbound ones go to PhoneNumBindActivity with the same pair, and
                    // this screen closes.
                    if(model.isIsbond()){
                        doLoginValidate(name,pwd,pd);
                    }else{
                        Intent intent = new Intent(LoginActivity.this,PhoneNumBindActivity.class);
                        intent.putExtra("username",name);
                        intent.putExtra("password",pwd);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, new BaseError(mContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures of the third-party request are only logged.
                Log.e("sdf","fd");
            }
        });
        thirdLoginTask.setMap(map);
        thirdLoginTask.doTask();
    }


    private FLLoginValidateTask fLLoginValidateTask;
    private void doLoginValidate(String name, String pwd,ProgressDialog pd) {
        Map<String, String> map=new LinkedHashMap<>();
        map.put("username",name);
        map.put("password",pwd);
        // Same seconds derivation as above: the first 10 digits of the millisecond clock.
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        map.put("timestamp",timestamp);
        // phoneId is the TelephonyManager device id from getUUID.
        map.put("phoneId",getUUID());
        // The signature covers username, password, timestamp and phoneId in that order; OS and the
        // device fields added afterwards are sent outside it.
        String sign= SignUtils.getSign(map,ConnUrls.FL_LOGINVALIDATE);
        map.put("sign",sign);
        map.put("OS","Android");
        map.put("trademark",trademark);
        map.put("format",format);
        map.put("networkType",networkType);
        map.put("ROM",ROM);
        map.put("resolvingPower",resolvingPower);
        map.put("coreNumber",coreNumber);
        map.put("RAM",RAM);
        map.put("networkModel",networkModel);

        // Reuses the single task built in initData, so initData must have run first; its listeners
        // handle the reply.
        fLLoginValidateTask.setMap(map);
        fLLoginValidateTask.doTask();
        // The dialog appears once the request is queued; the callbacks in initData, registUserH
        // and loginH close it.
        pd.show();
    }
    private void initData() {
        // One validation task per activity, with its listeners attached once and reused for every
        // login attempt.
        fLLoginValidateTask = new FLLoginValidateTask(this);
        fLLoginValidateTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String result) {
                LoginValidateModel model = GsonUtil.getObject(result, LoginValidateModel.class);
                if (model != null) {
                    //请求成功
                    type=model.getType();
                    token=model.getToken();
                    code=model.getCode();
                    userId=model.getUserId();
                    errorCode=model.getErrorCode();
                    errorMsg=model.getErrorMsg();
                    phoneNum=model.getPhoneNum();
                    userType=model.getUserType();
                    nickName=model.getNickName();
                    // A non-empty token counts as success and leads to chat registration with
                    // userId; otherwise the server's errorMsg is shown.
                    if(token!=null&&!token.equals("")){
                        registUserH(userId,pd);
                    } else {
                        pd.dismiss();
                        T.showS(LoginActivity.this, errorMsg);
                    }
                } else {
                    T.showS(LoginActivity.this, "数据解析失败,请重试");
                }

            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error closes the dialog and shows a generic message.
                pd.dismiss();
                error.printStackTrace();
                T.showS(LoginActivity.this, "服务器异常");
            }
        });
    }

    public static String toUnicode(String s) {
        String as[] = new String[s.length()];
        String s1 = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            // A char is 16 bits, so the masked value produces one to four hex digits.
            as[i] = Integer.toHexString(ch&0xffff);

            s1 = s1 + "\\u" + as[i];
        }
        return s1;
    }

    //手机的一些常见信息
    private String getUUID(){
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission on Android; the value is returned as it
        // comes from TelephonyManager.
        String ID = tm.getDeviceId();
        return ID;
    }

    private void getPhoneInfo(){
        // format and resolvingPower get the same width*height text, for example 720*1280; these
        // fields are sent with every validation request.
        trademark=GetPhoneInfo.jixing;
        int getwidth=GetPhoneInfo.getwidth(this);
        int getheight=GetPhoneInfo.getheight(this);
        format=getwidth+"*"+getheight;
        resolvingPower=getwidth+"*"+getheight;
        networkType=GetPhoneInfo.getTypeName(this);
        ROM=GetPhoneInfo.getTotalInternalMemorySize();
        RAM=GetPhoneInfo.getTotalMemorySize(this);
        networkModel=GetPhoneInfo.getYuyingshang(this);
        coreNumber=GetPhoneInfo.getNumCores()+"";

    }

    private void initProgressbar() {
        pd = new ProgressDialog(this);
        // Touches outside the dialog are ignored, so it stays up until a callback dismisses it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在登录,请稍后...");
    }

    /**
     * 注册
     */
    private void registUserH(final String userId, final ProgressDialog pd) {
        //注册失败会抛出HyphenateException
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // createAccount blocks and throws HyphenateException on failure, so it runs on
                    // a worker thread. The chat password is the MD5 of the user id, which lets
                    // loginH derive it again without storing it.
                    EMClient.getInstance().createAccount(userId, SecretUtils.MD5(userId));//同步方法
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Dismissal is skipped once the activity is finishing.
                            if (!isFinishing())
                                pd.dismiss();
                            // 保存用户名
                            DemoHelper.getInstance().setCurrentUserName(userId);
                            // On success the user name is saved in DemoHelper, a toast confirms
                            // registration, and chat login follows at once.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();

                            //自动登录
                            loginH(userId,pd);
                        }

                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isFinishing())
                                pd.dismiss();
                            // USER_ALREADY_EXIST is treated as the normal case for a returning
                            // user and goes straight to login; every other code only shows a
                            // toast.
                            int errorCode = e.getErrorCode();
                            if (errorCode == EMError.NETWORK_ERROR) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                            } else if(errorCode == EMError.USER_ALREADY_EXIST){
                                //登录
                                loginH(userId,pd);
                            }else if(errorCode == EMError.USER_AUTHENTICATION_FAILED){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                            }else if(errorCode == EMError.USER_ILLEGAL_ARGUMENT){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name),Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 登录
     */
    private void loginH(String userId, final ProgressDialog pd) {

        // Uses the same MD5(userId) password that registUserH set at registration.
        EMClient.getInstance().login(userId, SecretUtils.MD5(userId), new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d("TAG", "login: onSuccess");

                // ** 第一次登录或者之前logout后，加载所有本地群和会话
                //
                // ** manually load all local groups and
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
                Application.currentUserNick = nickName == null ? "" : nickName;
                // A null nickName becomes "" before trimming; a failed nick update is only logged.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                        Application.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

                // The dialog is closed only if the activity is still alive and the dialog is still
                // showing.
                if (!LoginActivity.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }

                // Stores the validation token as app_token and opens MainActivity with a colour
                // extra; islogin and app_userid are written just after finish() is called.
                SysSharePres.getInstance().setValueByKey("app_token", token);
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("color", "#1491ff");
                startActivity(intent);

                finish();

                SysSharePres.getInstance().setValueByKey("islogin", "yes");
                SysSharePres.getInstance().setValueByKey("app_userid", userId);
            }

            @Override
            public void onError(int i, final String s) {
                // Errors are posted to the main thread, where the dialog is closed and the SDK's
                // message text is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void adminLogin() {
        // Business reports through message codes: 0 carries a token string stored in Business, 1
        // means token fetch failed, and any other code carries an error text shown as a toast.
        Business.getInstance().adminlogin(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String token = (String) msg.obj;
                    Business.getInstance().setToken(token);
                    // Opens MainActivity without the colour extra that loginH adds.
                    Intent newIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(newIntent);
                    finish();
                } else if (1 == msg.what) {
                    Toast.makeText(LoginActivity.this, "getToken failed", Toast.LENGTH_SHORT).show();
                } else {
                    String result = (String) msg.obj;
                    Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            };
        });
    }



    //-------------------------------------webview回调方法-------------------------------------
    /**
     * 第三方登陆
     */
    @JavascriptInterface
    public void OAuthLogin(String type) {
        // Called by page scripts on a WebView-owned background thread; "weibo" and unknown types
        // do nothing.
        switch (type) {
            //微信登陆
            case "weixin":
                WeChatLogin weChatLogin = new WeChatLogin(LoginActivity.this);
                weChatLogin.toWeChatLogin();
                break;
            case "weibo":
                break;
            case "qq":
                toQQLogin();
                break;
            default:

        }

    }

    /**
     * 登录信息接收
     */
    @JavascriptInterface
    public void login(String userId,String userName,String tel,String token) {
        //缓存app信息
        SysSharePres.getInstance().setValueByKey("app_userid",userId);
        // The page's login caches id, name and token in shared storage before the business
        // credentials are set up.
        SysSharePres.getInstance().setValueByKey("app_username",userName);
        SysSharePres.getInstance().setValueByKey("app_token",token);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("appid",LCAPPID);
        edit.putString("appsecret",LCAPPSECRET);
        edit.putString("appurl",LCAPPURL);
        // commit writes the "OpenSDK" preferences synchronously before the same credentials are
        // also copied into SysSharePres.
        edit.commit();
        SysSharePres.getInstance().putString("LeChenAppSecret",LCAPPSECRET );
        SysSharePres.getInstance().putString("LeChenAppKey", LCAPPID);
        Business.getInstance().init(LCAPPID, LCAPPSECRET, LCAPPURL);

        // Business.init has already run above, which adminLogin relies on to request its token.
        adminLogin();
    }

    /**
     * js跳转界面
     */
    @JavascriptInterface
    public void jump(String url, final String jmpurl) {

        Log.e("","sd");
        // The two-argument form passes false for both noFresh and stopSound.
        jump(url, jmpurl, false, false);
    }

    /**
     * js跳转界面
     */
    @JavascriptInterface
    public void jump(String url, final String jmpurl, boolean noFresh, boolean stopSound) {

        startActivityByType(url, jmpurl, noFresh, stopSound);
    }

    private void startActivityByType(String url, String jmpurl, boolean noFresh, boolean stopSound) {

        Intent it = null;
        // jmpurl selects the target screen, and the meaning of url depends on it: a page address,
        // a chat peer id, or nothing.
        switch (jmpurl) {
            //正常跳转
            case "child":
                it = new Intent(LoginActivity.this, ChildActivity.class);
                //不刷新
                if (noFresh)
                    it.putExtra("nofresh", noFresh);

                // "nofresh" is set only when true; the page address is always passed as "url".
                it.putExtra("url", url);

                break;
            //第一次登陆跳转
            case "login":
                // A new LoginActivity reads this "url" extra in initView and loads that page
                // instead of the default.
                it = new Intent(LoginActivity.this, LoginActivity.class);

                it.putExtra("url", url);

                break;
            case "main":
                it=new Intent(LoginActivity.this, MainActivity.class);
                it.putExtra("url",url);
                break;
            //用户列表
            case "friend":
                // The friend list ignores url.
                it = new Intent(LoginActivity.this, FriendActivity.class);
                break;

            //单聊
            case "chat_single":
                it = new Intent(LoginActivity.this, ChatActivity.class);
                // For both chat targets url is the peer's user or group id, and chatType tells
                // ChatActivity which it is.
                it.putExtra("userId", url);
                it.putExtra("chatType", Constant.CHATTYPE_SINGLE);
                break;

            //群聊
            case "chat_group":
                it = new Intent(LoginActivity.this, ChatActivity.class);
                it.putExtra("userId", url);
                it.putExtra("chatType", Constant.CHATTYPE_GROUP);
                break;

            default:
                break;
        }
        // An unrecognised jmpurl leaves it null, so nothing starts.
        if (it != null) {
            startActivity(it);
        }
    }



    /**
     * 重新请求数据
     *
     * @param url
     */
    @JavascriptInterface
    public void afreshLoad(String url) {
        WebViewUtils webViewUtils = new WebViewUtils(loginWebView);
        // Loads any address the page supplies, including javascript: URLs, into this same WebView.
        webViewUtils.runOnWebThread(url);
    }
    /**
     * 保存本地数据
     */
    @JavascriptInterface
    public void setStorage(String key, String value) {
        // Shares the same store as native code: onResume reads "refresh", and the login flows
        // write app_token and app_userid here.
        SysSharePres.getInstance().setValueByKey(key, value);
    }

    /**
     * 获取本地数据
     */
    @JavascriptInterface
    public String getStorage(String key) {
        // Returns whatever SysSharePres holds for the key.
        return SysSharePres.getInstance().getValueByKey(key);

    }

    /**
     * 手机存储器，清楚所有数据
     */
    @JavascriptInterface
    public void clearStorage() {
        // Clears every key in SysSharePres, including the ones the login flows wrote.
        SysSharePres.getInstance().clearSysSharePres();
    }


    /**
     * 清除指定的数据
     *
     * @param key
     */
    @JavascriptInterface
    public void removeStorage(String key) {
        // Removes one key from SysSharePres.
        SysSharePres.getInstance().clearSysSharePreByKey(key);
    }


    /**
     * 获取版本名称
     */
    private String getVersionName(Context context) {
        // Returns "" if the package lookup fails; otherwise the manifest versionName that
        // CheckVersion compares against.
        String versionName = "";
        int versionCode;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // 获取版本号名称，对应AndroidManifest.xml下android:versionName
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 版本升级
     */
    class CheckVersion  extends Thread {
        /**
         * Written on the worker thread and read later in the runnable posted to the main thread.
         */
        String result;
        String url;
        String version;
        Context context;
        private Handler handler;
        public CheckVersion(Context context) {
            this.context=context;
            // The Handler binds to the thread that builds this object, the main thread in
            // onCreate, so posted code may create and show dialogs.
            this.handler=new Handler();
        }


        @Override
        public void run() {
            try {
                // The reply is expected as three semicolon-separated fields: version, download
                // address and style. An empty or null reply leaves version null, so no dialog
                // appears.
                result=HttpClientUtil.get(ConnUrls.updateIniUrl);

                if(result!=null&&!result.equals("")){
                    String[] split = result.split(";");
                    version=split[0];
                    url=split[1];
                    style=split[2];

                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String versionName = getVersionName(context);
                        // Versions are compared as floats: a server "2.1" against an installed
                        // "2.0" shows the dialog, while an equal or lower value does not.
                        if (version != null && Float.valueOf(version) > Float.valueOf(versionName)) {
                            updateDialog = new AlertDialog.Builder(context).create();
                            // Not cancelable, so when style is "1" the only way out is the button
                            // that starts the download.
                            updateDialog.setCancelable(false);
                            updateDialog.setTitle(getString(R.string.version_release));

                            updateDialog.setButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download and notification threads share djHandler; it is
                                    // named after the app and sent message 0 before either thread
                                    // starts.
                                    NotifyHandler djHandler = new NotifyHandler(context);
                                    djHandler.setFilename(getResources().getString(R.string.name_app));
                                    FileHelper.sendMsg(0, djHandler);

                                    // 开启下载
                                    DownloadThread mDownloadThread = new DownloadThread(context, djHandler, url);
                                    mDownloadThread.start();
                                    // 开启通知
                                    NotifyThread mNotifyThread = new NotifyThread(context, djHandler);
                                    mNotifyThread.start();
                                    updateDialog.cancel();
                                }
                            });
                            // 1:强制升级 2：非强制升级
                            if(style.equals("2")){
                                // Style "2" adds a later button that only closes the dialog.
                                updateDialog.setButton2(getString(R.string.remind_me_later), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateDialog.cancel();
                                    }
                                });
                            }
                            updateDialog.show();
                        }
                    }
                });


            } catch (Exception e) {
                // Any failure in the request or in splitting the reply is only printed, and
                // startup carries on.
                e.printStackTrace();
            }
        }
    }
}
