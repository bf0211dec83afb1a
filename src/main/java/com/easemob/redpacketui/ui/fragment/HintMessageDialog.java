/*
 * A confirm dialog whose message and type travel in the arguments. OK calls onHintConfirmed on the
 * listener. Type 102 adds a cancel button that calls onDialogCancel, which does nothing unless the
 * listener overrides it. The listener is a plain field set after newInstance, so a recreated
 * fragment starts without one, and both buttons then only close the dialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message to confirm; type 102 also offers to cancel.
 */
public class HintMessageDialog extends DialogFragment {
    private OnHintDialogListener listener;

    /**
     * onDialogCancel has a default body, so listeners need only implement onHintConfirmed.
     */
    public interface OnHintDialogListener {
        void onHintConfirmed();

        default void onDialogCancel() {
        }
    }

    public static HintMessageDialog newInstance(String message, int type) {
        HintMessageDialog dialog = new HintMessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnHintDialogListener(OnHintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check lets the dialog work with no listener set; it then just
                        // closes.
                        if (listener != null) listener.onHintConfirmed();
                    }
                });
        // Only type 102 adds the cancel button; any other value shows OK alone.
        if (getArguments().getInt("type") == 102) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onDialogCancel();
                }
            });
        }
        return builder.create();
    }
}
