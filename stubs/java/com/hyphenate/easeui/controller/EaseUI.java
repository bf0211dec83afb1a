// Stand-in for EaseUI's controller: takes the app's user profile provider (nick and avatar by user name).
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public boolean init(Context context) {
        return true;
    }

    /**
     * The provider is dropped here; EaseUI keeps it and asks it for each user's nick and avatar.
     */
    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
    }
}
