/*
 * Acts as the process-wide application object. onCreate starts the imported SDKs, loads native
 * libraries and fills static handles such as the context, audio manager, vibrator and preferences
 * helper, which other code reads directly. Contact data goes through SharedPreferences: the
 * setters store JSON under fixed keys, and getEaseUserInfoMap parses it into a cache keyed by
 * username. Activities passed to addActivity are tracked until they are destroyed, so exit can
 * finish them. The static helpers need onCreate to have run first, because spUtils and instance
 * are assigned there.
 */
package com.cyvovik.frame.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import cn.cqpaxc.R;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.redpacketsdk.RedPacket;
import com.hyphenate.easeui.domain.EaseUser;
import com.cyvovik.frame.easechat.DemoHelper;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.SharedPreferencesUtils;
import com.iflytek.cloud.SpeechUtility;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.opensdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Application extends android.app.Application {
    public static Context applicationContext;

    private static Application instance;

    public static String AppUrl = "www.app.example:8090/cqzz";

    public static String ChooseImgAction = "receiver.choose.img";
    public static String ChooseImgActionSuccess = "receiver.choose.img.success";


    /**
     * Null until onCreate assigns it, so the friend-list helpers below must not run before that.
     */
    private static SharedPreferencesUtils spUtils;
    /**
     * 音量控制器
     */
    public static AudioManager audioManager;
    /**
     * 震动
     */
    public static Vibrator vibrator;
    public static MediaPlayer mediaPlayer;

    public static String currentUserNick = "";

    public final String PREF_USERNAME = "username";
    /**
     * 查看人脸图片是否合格，设置常量
     */
    public static final int VALUE_MIN_FACE_SIZE = 120;
    public static final int VALUE_CROP_FACE_SIZE = 400;
    public static final int VALUE_HEAD_PITCH = 15;
    public static final int VALUE_HEAD_ROLL = 15;
    public static final int VALUE_HEAD_YAW = 15;

    public static final float VALUE_BRIGHTNESS = 40;
    public static final float VALUE_OCCLUSION = 0.6f;
    public static final float VALUE_BLURNESS = 0.7f;
    public static final float VALUE_NOT_FACE_THRESHOLD = 0.6f;

    public static List<ChannelInfo> channelList;
    public static List<EaseUser> easeUserList = new ArrayList<>();
    /**
     * Filled lazily from stored JSON by getEaseUserInfoMap; a later entry with the same username
     * replaces an earlier one.
     */
    public static Map<String, EaseUser> easeUserMap = new HashMap<>();

    public static String easeUserStrKey = "easeUserStrKey";
    public static String friendListStrKey = "friendListStr";

    public static String friendListJson = "friendListJson";
    /**
     * Holds only activities given to addActivity; the lifecycle callback removes each one on
     * destroy, and exit finishes whatever is left.
     */
    private List<Activity> mList = new LinkedList();

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    @Override
    public void onCreate() {
        // MultiDex is also installed in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
        super.onCreate();
        com.baidu.mapapi.SDKInitializer.initialize(this);

        applicationContext = this;  //androidmanifest里面的name属性要填这个
        instance = this;

//        初始化环信SDK
        DemoHelper.getInstance().init(applicationContext);
//        初始化红包SDK
        RedPacket.getInstance().initContext(applicationContext);
        RedPacket.getInstance().setDebugMode(true);
        // The preferences file is named after the app_name string, so renaming the app in
        // resources makes reads go to a different file.
        spUtils = new SharedPreferencesUtils(this, getResources().getString(R.string.app_name));
//        初始化讯飞语义识别
        SpeechUtility.createUtility(Application.this, "appid=" + "YOUR_IFLYTEK_APP_ID");

        CrashHandler.getInstance().init(this);//在onCreate()方法进行初始化
        // 页面销毁后移出列表，免得已关闭的页面一直留在内存里
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {
                mList.remove(activity);
            }
        });
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
//        震动
        vibrator = (Vibrator)getSystemService(this.VIBRATOR_SERVICE);

        //乐橙SDK
        try {
            // The first load that fails skips the remaining libraries and LogUtils.OpenLog, and
            // startup continues after the catch.
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("LorrenoSDK");
            System.loadLibrary("SmartConfig");

            LogUtils.OpenLog();

        } catch (Exception e) {
            System.err.println("loadLibrary Exception" + e.toString());
        } catch (Error e) {
            // A failed load raises UnsatisfiedLinkError, which is an Error rather than an
            // Exception, so this branch is what catches it; the failure is only printed.
            System.err.println("loadLibrary Exception" + e.toString());
        }
    }

    /**
     * Normally returns the object assigned in onCreate; synchronized, so the null check and the
     * assignment happen under one lock.
     */
    public static synchronized Application getInstance() {
        if(instance==null){
            instance = new Application();
        }
        return instance;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static SharedPreferencesUtils getSPUtils() {
        return spUtils;
    }

    //登录之后将用户的朋友的json值给存一下，再下次去获取用户信息的时候需要用到
    public static String getUserFriendListJson(String friendListStrKey, String defaultStr) {
        // The parameter shadows the static field of the same name, so the key passed in is the one
        // read; instance supplies the Context.
        String friendListJson = getSPUtils().getString(instance, friendListStrKey, defaultStr);
        return friendListJson;
    }

    public static void setUserFriendListJson(String friendListStrKey, String friendListJson) {
        getSPUtils().saveString(instance, friendListStrKey, friendListJson);
    }

    /**
     * Returns the cache when it already has entries. Otherwise it reads the JSON stored under
     * easeUserStrKey, parses it into EaseUser objects and puts each one in the map by username.
     * Example: stored text for users a and b gives a two-entry map, and the next call returns that
     * map without reading storage. With nothing stored, a new empty map replaces the field, so an
     * empty cache leads to another read on the next call.
     */
    public static Map<String, EaseUser> getEaseUserInfoMap() {
        if (easeUserMap != null && easeUserMap.size() > 0) {
            return easeUserMap;
        } else {
            String easeUserListStr = getUserFriendListJson(easeUserStrKey, "");
            if (easeUserListStr != null && !"".equals(easeUserListStr)) {
                easeUserList = GsonUtil.stringToArray(getUserFriendListJson(easeUserStrKey, ""), EaseUser[].class);
                if (easeUserList != null) {
                    for (EaseUser easeUser : easeUserList) {
                        easeUserMap.put(easeUser.getUsername(), easeUser);
                    }
                }
            }else {
                easeUserMap = new HashMap<>();
            }
        }
        return easeUserMap;
    }

    public static void setEaseUserInfoMap(Map<String, EaseUser> easeUserMap) {
        // Replaces the cache reference only; the stored JSON is untouched.
        Application.easeUserMap = easeUserMap;
    }

    public static String getFriendListStr() {
        // Also overwrites the static friendListJson field with the stored text, or with an empty
        // string when nothing is stored.
        friendListJson = getUserFriendListJson(friendListStrKey, "");
        return friendListJson;
    }

    public static void setFriendListStr(String friendListStr) {
        setUserFriendListJson(friendListStrKey, friendListStr);
    }

    /**
     * Writes storage but leaves easeUserMap unchanged, so a non-empty cache keeps being returned
     * by getEaseUserInfoMap.
     */
    public static void setEaseUserListStr(String easeUserListStr) {
        setUserFriendListJson(easeUserStrKey, easeUserListStr);
    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }
    //强制修改字体大小不跟随系统变化而变化
    @Override
    public Resources getResources() {
        // Each call applies a freshly defaulted Configuration before returning; onCreate goes
        // through this method too when it reads app_name.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
    public void exit() {
        try {
            // Finishes tracked activities in list order; the try wraps the whole loop, so the
            // first exception ends it and is printed.
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler;

    {
        // Instance initializer runs during construction, before onCreate, and binds the handler to
        // the main thread's looper.
        handler = new Handler(Looper.getMainLooper());
    }

}
