/*
 * Shown when the balance cannot cover a payment. The dialog's positive button opens
 * RPBankCardActivity, passing a bind-from tag of 2 and the packet amount as extras. The packet and
 * pay info arrive as arguments through the shared with() helper and are read back by
 * PayDialogFragment.onCreate.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;

/**
 * The balance does not cover the payment: offers to bind a bank card.
 */
public class AddCardDialogFragment extends PayDialogFragment {

    public static AddCardDialogFragment newInstance(RedPacketInfo info, PayInfo payInfo, int from, int type) {
        // The entry tag is stored under "from" in the arguments.
        return with(new AddCardDialogFragment(), info, payInfo, from);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder(getString(R.string.rp_tip_add_card)).setPositiveButton(R.string.title_add_bankcard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // info is set in PayDialogFragment.onCreate, which runs before onCreateDialog, so
                // it is filled by the time the button can be tapped.
                startActivity(new Intent(getActivity(), RPBankCardActivity.class).putExtra("bind_from_tag", 2)
                        .putExtra("extra_charge_amount", info.redPacketAmount));
            }
        }).create();
    }
}
