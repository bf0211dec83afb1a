// Stand-in for the red-packet payment SDK's debug log.
package com.easemob.redpacketsdk.utils;

import android.util.Log;

import com.easemob.redpacketsdk.RedPacket;

public class Logger {
    public static void log(String tag, String msg) {
        if (RedPacket.getInstance().isDebugMode()) Log.d(tag, msg);
    }
}
