// Stand-in for the red-packet payment SDK's pay-options lookup: offers the change balance from its preferences, no password set.
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.PayInfoCallback;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

public class PayInfoPresenter {
    private final PayInfoCallback callback;

    public PayInfoPresenter(Context context, PayInfoCallback callback) {
        this.callback = callback;
    }

    public void getTransfer(RedPacketInfo info) {
        getPayInfo(info);
    }

    public void getPayInfo(final RedPacketInfo info) {
        RedPacket.post(new Runnable() {
            public void run() {
                PayInfo payInfo = new PayInfo();
                payInfo.changeBalance = RPPreferenceManager.getInstance().getChangeBalance();
                callback.showNoPwdDialog(info, payInfo);
            }
        });
    }
}
