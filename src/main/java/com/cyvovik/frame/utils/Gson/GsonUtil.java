package com.cyvovik.frame.utils.Gson;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /** The object the JSON describes, or null when the JSON is empty or malformed. */
    public static <T> T getObject(String json, Class<T> cls) {
        try {
            // Any exception, including a type mismatch, yields null.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** The list the JSON array describes, or null when it is empty or malformed. */
    public static <T> List<T> stringToArray(String json, Class<T[]> cls) {
        T[] array = getObject(json, cls);
        // Copies into an ArrayList, because Arrays.asList alone would be fixed-size.
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }

    public static String createJsonString(Object value) {
        // A null value gives the text "null".
        return gson.toJson(value);
    }
}
