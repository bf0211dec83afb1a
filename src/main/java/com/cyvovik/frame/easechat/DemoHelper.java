package com.cyvovik.frame.easechat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/** Sets up the chat client and keeps the signed-in chat user. */
public class DemoHelper {
    private static DemoHelper instance;
    private Context appContext;
    private String currentUserName;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        EMClient.getInstance().init(context);
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUserName = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /** The signed-in user's own profile. */
    public class UserProfileManager {
        public void asyncGetCurrentUserInfo() {
        }
    }
}
