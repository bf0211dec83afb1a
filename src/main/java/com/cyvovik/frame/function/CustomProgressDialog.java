package com.cyvovik.frame.function;

import android.app.ProgressDialog;
import android.content.Context;

/** The loading dialog the web screens may show while a page loads. */
public class CustomProgressDialog extends ProgressDialog {

    /**
     * Adds nothing to ProgressDialog; all behaviour is the platform dialog's.
     */
    public CustomProgressDialog(Context context) {
        super(context);
    }
}
