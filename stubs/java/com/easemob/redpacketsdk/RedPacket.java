// Stand-in for the red-packet payment SDK's entry point: context, Volley queue, token and the payment switch.
package com.easemob.redpacketsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.redpacketsdk.bean.TokenData;

public class RedPacket {
    private static final RedPacket instance = new RedPacket();
    private Context context;
    private RequestQueue queue;
    private TokenData tokenData;
    private boolean debugMode;
    /** Payments answer unpaid until a test sets this. */
    private boolean paid;

    public static RedPacket getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }

    public TokenData getTokenData() {
        return tokenData;
    }

    public void addToRequestQueue(Request<?> request, String tag) {
        if (queue == null) queue = Volley.newRequestQueue(context);
        request.setTag(tag);
        queue.add(request);
    }

    /** Keeps the token and answers on the main thread, as the service would. */
    public void initRPToken(final TokenData tokenData, final RPValueCallback<String> callback) {
        this.tokenData = tokenData;
        post(new Runnable() {
            public void run() {
                if (tokenData == null) callback.onError("-1", "token is null");
                else callback.onSuccess(tokenData.authToken);
            }
        });
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
