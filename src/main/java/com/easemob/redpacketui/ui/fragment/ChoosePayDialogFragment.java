/*
 * Lists the pay types from R.array.rp_pay_types in a dialog. A tap stores the item's index in
 * payInfo.payType and hands the packet and pay info to the target fragment's onPayTypeSelected;
 * BaseRedPacketFragment uses that to open the password or no-password dialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.PayTypeCallback;

/**
 * Lists the pay types; the chosen one goes back as payInfo.payType.
 */
public class ChoosePayDialogFragment extends PayDialogFragment {

    public interface ChoosePayDialogCallback {
        void onPayPwdRequired(RedPacketInfo info, PayInfo payInfo);
    }

    public static ChoosePayDialogFragment newInstance(RedPacketInfo info, PayInfo payInfo) {
        return with(new ChoosePayDialogFragment(), info, payInfo, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // builder(null) sets no message text, so the items form the body, with the shared cancel
        // button below.
        return builder(null).setItems(R.array.rp_pay_types, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the order of R.array.rp_pay_types; tapping the second entry
                // stores 1.
                payInfo.payType = which;
                ((PayTypeCallback) getTargetFragment()).onPayTypeSelected(info, payInfo);
            }
        }).create();
    }
}
