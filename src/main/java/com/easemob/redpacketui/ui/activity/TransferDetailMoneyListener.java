/*
 * Click listener that starts RPChangeActivity with the packet info and token data it was built
 * with, under red_packet_info and token_data.
 */
package com.easemob.redpacketui.ui.activity;

import android.content.Intent;
import android.view.View;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

/**
 * Opens the wallet where a received transfer went.
 */
class TransferDetailMoneyListener implements View.OnClickListener {
    final RPTransferDetailActivity activity;
    final RedPacketInfo info;
    final TokenData tokenData;

    TransferDetailMoneyListener(RPTransferDetailActivity activity, RedPacketInfo info, TokenData tokenData) {
        this.activity = activity;
        this.info = info;
        this.tokenData = tokenData;
    }

    @Override
    public void onClick(View v) {
        // Sends the objects held since construction, so the listener must be built once both are
        // ready; the detail screen stays open below.
        activity.startActivity(new Intent(activity, RPChangeActivity.class).putExtra("red_packet_info", info)
                .putExtra("token_data", tokenData));
    }
}
