// Stand-in for the QQ SDK's user-info call: answers the profile set in answer (a run or test sets it) for a signed-in token.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    /** The profile QQ answers, e.g. {"ret":0,"nickname":..,"gender":..,"figureurl":..}. */
    public static JSONObject answer;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // Replays the static answer; the real SDK fetches the profile online.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token.openId == null || token.accessToken == null) listener.onError(new UiError(100030, "not signed in", null));
            else if (answer == null) listener.onError(new UiError(-1, "no user info", null));
            else listener.onComplete(answer);
        });
    }
}
