// Stand-in for the red-packet payment SDK's payment: answers unpaid unless a test set RedPacket paid.
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.SendPacketCallback;

public class TransferPacketPresenter {
    private final SendPacketCallback callback;

    public TransferPacketPresenter(Context context, SendPacketCallback callback) {
        this.callback = callback;
    }

    public void sendTransferPacket(RedPacketInfo info) {
        RedPacket.post(new Runnable() {
            public void run() {
                if (RedPacket.getInstance().isPaid()) callback.sendPacketToChat(String.valueOf(System.currentTimeMillis()));
                else callback.sendPacketError(3, "支付未完成");
            }
        });
    }
}
