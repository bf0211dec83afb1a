package com.cyvovik.frame.utils;

public class StringUtil {

    /**
     * Whitespace counts as not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Escapes a text so that it can stand inside a single- or double-quoted JavaScript string. */
    public static String toJsFormate(String str) {
        if (str == null) {
            return "";
        }
        // Backslashes must be doubled first. Otherwise the backslashes added before quotes would
        // be doubled too. a'b becomes a\'b.
        return str.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }
}
