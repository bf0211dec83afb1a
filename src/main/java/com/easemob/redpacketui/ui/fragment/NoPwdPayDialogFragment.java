/*
 * Confirms a payment without a password. The message shows the packet amount and the change
 * balance from the arguments, and the pay button passes the packet to the target fragment's
 * onTransferConfirmed. refreshData rewrites the message of the open dialog from the current
 * fields.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.TransferCallback;

/**
 * Pay without a password: shows the amount and the balance, and pays on confirm.
 */
public class NoPwdPayDialogFragment extends PayDialogFragment {

    public static NoPwdPayDialogFragment newInstance(RedPacketInfo info, PayInfo payInfo, int from) {
        return with(new NoPwdPayDialogFragment(), info, payInfo, from);
    }

    /**
     * Both values come from fields set in onCreate, so this works only after onCreate has run.
     */
    private String message() {
        return getString(R.string.rp_pay_amount, info.redPacketAmount, payInfo.changeBalance);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder(message()).setPositiveButton(R.string.rp_pay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((TransferCallback) getTargetFragment()).onTransferConfirmed(info);
            }
        }).create();
    }

    /**
     * Valid only while the dialog exists, since getDialog() is null before onCreateDialog has run.
     */
    public void refreshData() {
        ((AlertDialog) getDialog()).setMessage(message());
    }
}
