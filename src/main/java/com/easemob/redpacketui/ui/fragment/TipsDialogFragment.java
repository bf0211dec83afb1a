/*
 * Shows a payment tip whose type is stored as the "from" argument. The message is either passed in
 * or, when absent, a default pay-unavailable text. Only type 5 adds a retry button, which calls
 * onPwdRequested on the target fragment.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketui.R;

/**
 * A payment tip; type 5 (wrong pay password) offers to enter the password again.
 */
public class TipsDialogFragment extends PayDialogFragment {

    public interface TipsDialogCallback {
        void onPwdRequested();
    }

    /**
     * Variant for errors that come with their own text.
     */
    public static TipsDialogFragment newInstance(int type, String message) {
        TipsDialogFragment fragment = with(new TipsDialogFragment(), null, null, type);
        fragment.getArguments().putString("message", message);
        return fragment;
    }

    /**
     * Pay-info variant with no message, so the default text is shown.
     */
    public static TipsDialogFragment newInstance(int type, PayInfo payInfo) {
        return with(new TipsDialogFragment(), null, payInfo, type);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default covers the factory that puts no message.
        String message = getArguments().getString("message", getString(R.string.rp_tip_pay_unavailable));
        // Any type but 5, such as the 0 passed by BaseRedPacketFragment's error callbacks, gives a
        // dialog with only the cancel button.
        if (getArguments().getInt("from") != 5) return builder(message).create();
        return builder(message).setPositiveButton(R.string.rp_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((TipsDialogCallback) getTargetFragment()).onPwdRequested();
            }
        }).create();
    }
}
