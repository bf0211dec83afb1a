// Stand-in for the camera platform SDK's debug log.
package com.lorreno.opensdk.api.utils;

import com.lorreno.opensdk.utils.LogUtils;

public class LogUtil {
    public static void d(String msg) {
        LogUtils.d("OpenApi", msg);
    }
}
