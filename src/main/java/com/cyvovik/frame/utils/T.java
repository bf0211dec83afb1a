/*
 * Shows an Android toast, long with showL and short with showS. A null message is skipped, and
 * because isDebug is never changed in this class, every non-null message is shown.
 */
package com.cyvovik.frame.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    private static boolean isDebug = true;


    public static void showL(Context context, String toast) {
        if (isDebug && toast != null) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        }
    }

    public static void showS(Context context, String toast) {
        if (isDebug && toast != null) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

}
