/*
 * Static readers that ask a system service or the runtime on every call; only jixing is fixed,
 * taken once when the class loads. The network type, operator and IMEI readers give an empty
 * string instead of null when there is nothing to report.
 */
package com.cyvovik.frame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

/** Device facts sent with the login and shown to the page. */
public class GetPhoneInfo {
    /** 机型 */
    public static String jixing = Build.MODEL;

    /**
     * Shared by the width and height readers.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getwidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getheight(Context context) {
        return metrics(context).heightPixels;
    }

    /** 网络类型 */
    public static String getTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /** 运营商 */
    public static String getYuyingshang(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total bytes of the data partition as a plain decimal string, multiplied in long:
        // 1,000,000 blocks of 4096 bytes give "4096000000".
        return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static int getNumCores() {
        // Counts the processors available to the virtual machine at this moment.
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getTotalMemorySize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Total RAM formatted for display, unlike the raw byte count above.
        return Formatter.formatFileSize(context, info.totalMem);
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
