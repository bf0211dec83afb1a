package com.cyvovik.frame.utils;

import java.util.Map;

public class SignUtils {

    /** The request's sign: MD5 of "k1=v1&k2=v2..." in the map's order, followed by the URL. */
    public static String getSign(Map<String, String> params, String url) {
        StringBuilder sb = new StringBuilder();
        // Order matters. A HashMap's order is unspecified, so pass an ordered map. {a=1,b=2} with
        // url "u" signs "a=1&b=2u", with no separator before the URL. A null value appears as
        // "null".
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return SecretUtils.MD5(sb.append(url).toString());
    }
}
