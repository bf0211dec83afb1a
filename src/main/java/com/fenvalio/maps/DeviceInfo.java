/*
 * Reads the display density from a Context and maps a density value to a drawable asset folder
 * prefix through fixed thresholds.
 */
package com.fenvalio.maps;

import android.content.Context;

public class DeviceInfo {

    public static final boolean DEVICE_PAD = false; // 手机模式

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density; // DPI相关
    }

    public static float getResDensity(Context context) {
        return context.getResources().getDisplayMetrics().density; // DPI相关
    }

    /**
     * Tested from the highest threshold down: 2.625 gives xhdpi, exactly 1.5 gives hdpi, and
     * anything below 1.5 falls to mdpi.
     */
    public static String getAssetPath(float density) {
        if(density >= 3){
            return "res/drawable-xxhdpi/";
        }else if(density >= 2){
            return "res/drawable-xhdpi/";
        }else if (density >= 1.5) {
            return "res/drawable-hdpi/";
        } else {
            return "res/drawable-mdpi/";
        }
    }
}
