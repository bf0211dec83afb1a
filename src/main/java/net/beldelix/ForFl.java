/*
 * Appends a map's entries to a URL as a query string and logs each pair; keys and values are
 * joined as they are, without URL encoding.
 */
package net.beldelix;

import android.util.Log;

import java.util.Map;

public class ForFl {
    public static String getPUTUrl(Map<String,String> map,String url){
        String str = url + "?";

        // Pairs follow the map's iteration order: url "u" with {a=1} gives "u?a=1&", trimmed to
        // "u?a=1"; an empty map gives "u".
        for(Map.Entry<String,String> entry : map.entrySet()){
            Log.e("PARAM:>>>>", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            str = str + entry.getKey() + "=" + entry.getValue() + "&";
        }

        // 去掉末尾多余的 "&"（或无参数时的 "?"）
        return str.substring(0, str.length() - 1);

}
}
