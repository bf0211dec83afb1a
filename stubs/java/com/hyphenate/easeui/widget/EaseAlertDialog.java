// Stand-in for EaseUI's alert dialog: a message with OK (and Cancel) that reports the choice.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class EaseAlertDialog extends AlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle, final AlertDialogUser user, boolean showCancel) {
        super(context);
        if (title != null) setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            public void onClick(DialogInterface d, int w) {
                if (user != null) user.onResult(true, bundle);
            }
        });
        if (showCancel) setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            public void onClick(DialogInterface d, int w) {
                if (user != null) user.onResult(false, bundle);
            }
        });
    }
}
