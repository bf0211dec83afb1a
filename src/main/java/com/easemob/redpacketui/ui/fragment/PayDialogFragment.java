/*
 * Base of the pay dialogs. with() puts the packet, the pay info and an entry tag into the
 * arguments; onCreate reads the first two back into fields. builder() starts an AlertDialog with
 * the given message and a cancel button. Subclasses build their dialogs from these fields in
 * onCreateDialog, which runs after onCreate.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Common part of the pay dialogs: the packet, the pay options and the entry tag travel as arguments.
 */
abstract class PayDialogFragment extends DialogFragment {
    RedPacketInfo info;
    PayInfo payInfo;

    /**
     * Returns the same fragment, typed as its subclass, so factories can add further arguments
     * such as a message to getArguments().
     */
    static <T extends PayDialogFragment> T with(T fragment, RedPacketInfo info, PayInfo payInfo, int from) {
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", info);
        args.putParcelable("pay_info", payInfo);
        args.putInt("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getArguments().getParcelable("red_packet_info");
        payInfo = getArguments().getParcelable("pay_info");
    }

    AlertDialog.Builder builder(String message) {
        // A null listener on the cancel button means it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity()).setMessage(message).setNegativeButton(android.R.string.cancel, null);
    }
}
