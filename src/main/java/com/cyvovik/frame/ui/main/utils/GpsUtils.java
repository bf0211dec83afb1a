package com.cyvovik.frame.ui.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.cyvovik.frame.utils.WebViewUtils;

public class GpsUtils {

    /**
     * True only when the GPS provider is on. Network location alone gives false.
     */
    public static boolean checkGpsIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Opens the system's location settings so that the user can switch GPS on. */
    public static void openGPSSEtting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Gives the page the last location fix (getGps): javascript:setGps('location','address'). */
    public static void updateView(WebView webView, String location, String address) {
        // Both values go inside single quotes as they are. Escape them first
        // (StringUtil.toJsFormate), or a quote breaks the script.
        new WebViewUtils(webView).runOnWebThread("javascript:setGps('" + location + "','" + address + "')");
    }
}
