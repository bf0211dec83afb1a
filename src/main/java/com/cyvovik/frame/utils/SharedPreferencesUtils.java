/*
 * Wrapper over one named private preferences file; only the name is kept, so each call needs a
 * context.
 */
package com.cyvovik.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private final String name;

    public SharedPreferencesUtils(Context context, String name) {
        this.name = name;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void saveString(Context context, String key, String value) {
        // apply writes to disk in the background; a read right after already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }
}
