// Stand-in for the red-packet payment SDK's entry point (a payment service: plain stand-in).
package com.easemob.redpacketsdk;

import android.content.Context;

public class RedPacket {
    private static final RedPacket instance = new RedPacket();
    private Context context;
    private boolean debugMode;

    public static RedPacket getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
