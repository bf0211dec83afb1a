/*
 * Binds a phone number to an account whose username and password arrive as intent extras, then
 * signs the user into the Hyphenate chat service and opens MainActivity. A tap on the get-code
 * label starts a 60-second countdown and requests a code, which the response stores in code. A
 * finish tap compares the typed code with it and posts a bind request carrying a signed parameter
 * map and device details. A bind response with a userId leads to registUserH, which creates the
 * chat account on a worker thread and then calls loginH. On success, loginH saves the token and
 * ids to preferences.
 */
package com.cyvovik.frame.ui.login.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.cyvovik.frame.easechat.DemoHelper;
import com.cyvovik.frame.function.activity.BaseActionBarActivity;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.login.model.BondModel;
import com.cyvovik.frame.ui.login.model.CodeModel;
import com.cyvovik.frame.ui.login.nettask.AvailablePhoneNumTask;
import com.cyvovik.frame.ui.login.nettask.BondUserTask;
import com.cyvovik.frame.ui.login.nettask.SendMessageTask;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.utils.GetPhoneInfo;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.SecretUtils;
import com.cyvovik.frame.utils.SignUtils;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.T;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机号绑定界面
 */
public class PhoneNumBindActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Both come from the launching intent's extras; the bind request sends username escaped by
     * toUnicode and password as given.
     */
    private String username;//用户名
    private String password;//密码
    private String telNum;//输入的手机号
    private EditText phoneNumET;//手机号输入框
    private EditText codeNumET;//验证码输入框
    private TextView getCodeTv;//获取验证码
    /**
     * Sixty-second countdown built in initView; it keeps the get-code label disabled while it
     * runs.
     */
    private TimeCount time;
    /**
     * Stays null until a send-code response arrives. String.equals(null) is false, so a finish tap
     * before then always shows the incorrect-code toast.
     */
    private String code;//保存从服务器返回的验证码
    private ImageView bondBack;
    private Button phoneNumFinish;
    /**
     * One dialog shared by all steps: doSendMessageTask and doBondTask show it, and the callbacks
     * that follow dismiss it.
     */
    private ProgressDialog pd;
    private boolean progressShow;
    private AvailablePhoneNumTask avaliable;//发送判断手机号是否可用的请求
    private BondUserTask bondUserTask;
    private SendMessageTask sendMessageTask;//发送验证码请求

    //手机信息
    private String trademark;//机型
    private String format;//分辨率
    private String resolvingPower;//分辨率
    private String networkType;//手机网络类型
    private String ROM;//手机存储
    private String RAM;//手机运行内存
    private String networkModel;//运营商
    private String coreNumber;//核数
    //服务器返回的值
    private String token;
    private String errorCode;
    private String errorMsg;
    private String userId;
    private String nickName;
    private String phoneNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it reads the extras and creates the countdown that
        // onClick starts.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phonenum_bind_activity);
        Application.getInstance().addActivity(this);
        initView();
        initProgressDialog();
        getPhoneInfo();
        initMessageTask();
        initBondTask();
    }

    private void initView() {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        phoneNumET = (EditText) findViewById(R.id.phonenumEdit);
        codeNumET = (EditText) findViewById(R.id.codeNumEdit);
        bondBack = (ImageView) findViewById(R.id.bondBack);
        getCodeTv = (TextView) findViewById(R.id.getCodeTv);
        phoneNumFinish = (Button) findViewById(R.id.phonenumFinish);


        phoneNumFinish.setOnClickListener(this);
        bondBack.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, so the label counts down from about 60
        // seconds.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bondBack:
                finish();
                break;
            case R.id.getCodeTv:
                telNum = phoneNumET.getText().toString().trim();
                // An empty number sends nothing. Otherwise the countdown starts before the request
                // is made and runs whatever the request's outcome.
                if (StringUtil.isNotEmpty(telNum)) {
                    time.start();
                    doSendMessageTask("weixin", telNum);
                }
                break;
            case R.id.phonenumFinish:
                telNum = phoneNumET.getText().toString().trim();
                // telNum is read again here, so the bind sends whatever the box holds now, even if
                // it was edited after the code was sent.
                if (codeNumET.getText().toString().trim().equals(code)) {
                    doBondTask();
                } else {
                    T.showS(this, "验证码不正确");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化网络请求，接受发送验证码后的返回值，并解析
     */
    private void initMessageTask() {

        sendMessageTask = new SendMessageTask(this);
        sendMessageTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                // A null parse result leaves code unchanged and keeps the dialog showing.
                CodeModel object = GsonUtil.getObject(response, CodeModel.class);
                if (object != null) {
                    PhoneNumBindActivity.this.code = object.getCode();
                    pd.dismiss();
                }
            }
        }, new BaseError(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error ends the send-code step with a generic toast, and
                // code keeps its previous value.
                System.out.println(error);
                T.showS(PhoneNumBindActivity.this, "服务器异常");
                pd.dismiss();
            }
        });
    }

    /**
     * 向服务器发送请求获取验证码
     *
     * @param method 验证码类型
     * @param number 手机号
     */
    private void doSendMessageTask(String method, String number) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", number);
        map.put("type", method);
        sendMessageTask.setMap(map);
        sendMessageTask.doTask();
        pd.show();
    }

    /**
     * 初始化手机号绑定网络请求，获取返回值并解析
     */
    private void initBondTask() {
        bondUserTask = new BondUserTask(this);
        bondUserTask.setListeners(new BaseSuccess(this) {

            @Override
            public void onResponse(String response) {
                // A non-empty userId moves on to the chat account; otherwise the server's errorMsg
                // is toasted. A null parse leaves the dialog up.
                BondModel object = GsonUtil.getObject(response, BondModel.class);
                if (object != null) {
                    errorMsg = object.getErrorMsg();
                    errorCode = object.getErrorCode();
                    token = object.getToken();
                    userId = object.getUserId();
                    nickName = object.getNickName();
                    phoneNum = object.getPhoneNum();
                    if (StringUtil.isNotEmpty(userId)) {
                        registUserH(userId,pd);
                    } else {
                        pd.dismiss();
                        T.showS(PhoneNumBindActivity.this, errorMsg);
                    }

                }
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                System.out.println(error);
                T.showS(PhoneNumBindActivity.this, "服务器异常");
            }
        });
    }

    /**
     * 获得手机信息
     */
    private void getPhoneInfo(){
        // Collects device details once, from onCreate, and doBondTask sends them with the bind.
        // format and resolvingPower both hold width*height, for example 1080*1920.
        trademark= GetPhoneInfo.jixing;
        int getwidth = GetPhoneInfo.getwidth(this);
        int getheight = GetPhoneInfo.getheight(this);
        format=getwidth+"*"+getheight;
        resolvingPower=getwidth+"*"+getheight;
        networkType=GetPhoneInfo.getTypeName(this);
        ROM=GetPhoneInfo.getTotalInternalMemorySize();
        RAM=GetPhoneInfo.getTotalMemorySize(this);
        networkModel=GetPhoneInfo.getYuyingshang(this);
        coreNumber=GetPhoneInfo.getNumCores()+"";
    }

    /**
     * 向服务器发送手机绑定请求
     */
    private void doBondTask() {
        // LinkedHashMap keeps insertion order, so when getSign runs the map holds exactly
        // username, password, timestamp and phoneId, in that order. The entries put after it are
        // not in the map at that point.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("username", toUnicode(username));
        map.put("password", password);
        // Takes the first ten digits of the millisecond clock, which is whole seconds for a
        // 13-digit value: 1234567890123 becomes 1234567890.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        map.put("phoneId", getUUID());
        map.put("sign", SignUtils.getSign(map, ConnUrls.FL_BOND));
        map.put("phoneNum",telNum);
        map.put("OS","Android");
        //手机参数
        map.put("trademark",trademark);
        map.put("format",format);
        map.put("networkType",networkType);
        map.put("ROM",ROM);
        map.put("resolvingPower",resolvingPower);
        map.put("coreNumber", coreNumber);
        map.put("RAM", RAM);
        map.put("networkModel",networkModel);
        bondUserTask.setMap(map);
        bondUserTask.doTask();
        pd.show();
    }
    /**
     * 中文转Unicode编码
     * @param param 待转换的字符串
     * @return 每个字符的\\u转义形式
     */
    public static String toUnicode(String param){
        String resultString = "";
        for (int i = 0; i < param.length(); i++) {
            resultString += "\\u"+ Integer.toHexString(param.charAt(i)& 0xffff);
        }
        return resultString;
    }
    /**
     * 获得当前设备的设备ID
     * @return 设备ID
     */
    private String getUUID(){
        // Returns whatever TelephonyManager reports as the device id; doBondTask sends it as
        // phoneId and includes it in the signed entries.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 初始化LoadingDialog
     */
    private void initProgressDialog() {
        progressShow = true;
        pd = new ProgressDialog(PhoneNumBindActivity.this);
        // Only the back key can cancel the dialog. Cancelling hides it but does not stop the
        // request or chat step already running.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage("正在登录,请稍后...");
    }
    /**
     * 注册环信用户
     *
     * @param userId 用户名
     */
    private void registUserH(final String userId, final ProgressDialog pd) {
        // createAccount blocks, so it runs on a new thread, and each UI change goes back to the
        // main thread through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMClient.getInstance().createAccount(userId, SecretUtils.MD5(userId));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!PhoneNumBindActivity.this.isFinishing()) {
                                pd.dismiss();
                            }
                            // save current userName
                            DemoHelper.getInstance().setCurrentUserName(userId);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
                            // pd has just been dismissed here, so the isShowing check in loginH's
                            // success path skips a second dismiss.
                            loginH(userId, pd);
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!PhoneNumBindActivity.this.isFinishing()) {
                                pd.dismiss();
                            }
                            int errorCode = e.getErrorCode();
                            if (errorCode == EMError.NETWORK_ERROR) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == EMError.USER_ALREADY_EXIST) {
                                // An account that already exists is treated like a successful
                                // registration and is logged in with the same derived password.
                                loginH(userId, pd);
                            } else if (errorCode == EMError.USER_AUTHENTICATION_FAILED) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                            } else if (errorCode == EMError.USER_ILLEGAL_ARGUMENT) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 登录环信用户
     *
     * @param userId 用户名
     * @param pd 加载对话框
     */
    private void loginH(final String userId, final ProgressDialog pd) {
        EMClient.getInstance().login(userId, SecretUtils.MD5(userId), new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("TAG", "login: onSuccess");
                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // update current user's display name
                Application.currentUserNick = nickName == null ? "" : nickName;
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Application.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                if (!PhoneNumBindActivity.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }
                // get user's info
                SysSharePres.getInstance().setValueByKey("app_token", token);
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                SysSharePres.getInstance().setPUID(userId);
                SysSharePres.getInstance().setUserName(username);
                SysSharePres.getInstance().setValueByKey("app_userid", userId);
                // enter main screen
                Intent intent = new Intent(PhoneNumBindActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing back in MainActivity
                // does not return to binding.
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The error is posted to the UI thread before the dialog and the toast are
                // touched.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * As an inner class it reaches the activity's getCodeTv. onTick keeps the label disabled, and
     * onFinish restores its text and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getCodeTv.setText("获取验证码");
            getCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getCodeTv.setClickable(false);
            // Integer division shows whole seconds left: 59800 ms gives 59秒后重发.
            getCodeTv.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
