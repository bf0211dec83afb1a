/*
 * Holds an on/off flag and, when on, paints the activity's status bar with a colour resource.
 */
package com.cyvovik.frame.ui.main.utils;

import android.app.Activity;

/** Colours the status bar of an activity. */
public class SystemBarTintManager {
    private final Activity activity;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        // Calls made while the flag is off are dropped, so enable it first.
        if (enabled) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
