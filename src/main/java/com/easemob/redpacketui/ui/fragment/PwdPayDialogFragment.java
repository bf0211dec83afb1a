/*
 * Asks for the pay password in a numeric password field, under a message with the packet amount
 * and change balance. On pay, the typed text is written into info.payPwd and the packet goes to
 * the target fragment's onTransferConfirmed.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.TransferCallback;

/**
 * Pay with the pay password: the typed password goes with the packet to the payment, which checks it.
 */
public class PwdPayDialogFragment extends PayDialogFragment {

    public static PwdPayDialogFragment newInstance(RedPacketInfo info, PayInfo payInfo, int from) {
        return with(new PwdPayDialogFragment(), info, payInfo, from);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the click listener can read its text.
        final EditText pwd = new EditText(getActivity());
        // Digits only, shown masked.
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return builder(getString(R.string.rp_pay_amount, info.redPacketAmount, payInfo.changeBalance)).setView(pwd)
                .setPositiveButton(R.string.rp_pay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is stored on the packet object itself, so it travels with
                        // the packet to the transfer. An empty field gives an empty string.
                        info.payPwd = pwd.getText().toString();
                        ((TransferCallback) getTargetFragment()).onTransferConfirmed(info);
                    }
                }).create();
    }

    /**
     * Replaces the field only; a message already on screen keeps the values it was built with.
     */
    public void updatePayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
