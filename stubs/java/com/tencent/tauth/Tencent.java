// Stand-in for the QQ SDK (sign-in and share). Sign-in starts QQ's sign-in screen for request 11101; the screen gives back
// what signIn holds (a run or test sets it; null: the user cancels) as "key_response". Shares go to QQ when installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    /** The sign-in answer, e.g. {"ret":0,"openid":..,"access_token":..,"expires_in":..}. */
    public static JSONObject signIn;
    /** The last content handed to QQ. */
    public static Bundle shared;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.tauth.LOGIN").putExtra("scope", scope);
        if (signIn != null) intent.putExtra("key_response", signIn.toString());
        activity.startActivityForResult(intent, 11101);
        return 0;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad answer", response));
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            } catch (Exception e) {
                listener.onError(new UiError(-6, "QQ not installed", null));
                return;
            }
            // Only keeps params and reports success; the real SDK opens QQ to share them.
            shared = params;
            Log.i("Tencent", token.appId + " shares to QQ " + params);
            listener.onComplete(new JSONObject());
        });
    }
}
