/*
 * Shows long (showL) or short (showS) Android toasts. A null message is skipped, and because this
 * class never changes isDebug, every other message is displayed.
 */
package com.cyvovik.frame.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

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
