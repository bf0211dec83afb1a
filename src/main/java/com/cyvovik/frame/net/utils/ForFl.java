/*
 * Builds a query URL from baseUrl, a ?, and key=value pairs joined by &, with values
 * percent-encoded and keys left as they are. The trailing character is cut, so {a:"1 2"} on base
 * gives base?a=1%202 and an empty map gives just base.
 */
package com.cyvovik.frame.net.utils;

import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class ForFl {
    /**
     * map拼接字符串
     */
    public static String getPUTUrl(Map<String, String> map , String baseUrl ) {
        String url = baseUrl + "?";
        for (Map.Entry entry : map.entrySet()) {
            Log.e("PARAM:>>>>" ,"Key = " + (String) entry.getKey() + ", Value = " + (String) entry.getValue());
            url = url + (String) entry.getKey() + "=" + Uri.encode((String) entry.getValue()) + "&" ;
        }
        url = url.substring(0 , url.length() - 1);
        return url;
    }
}
