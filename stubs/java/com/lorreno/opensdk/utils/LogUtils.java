// Stand-in for the camera platform SDK's log switch.
package com.lorreno.opensdk.utils;

import android.util.Log;

public class LogUtils {
    public static boolean open;

    public static void OpenLog() {
        open = true;
    }

    public static void d(String tag, String msg) {
        if (open) Log.d(tag, msg);
    }
}
