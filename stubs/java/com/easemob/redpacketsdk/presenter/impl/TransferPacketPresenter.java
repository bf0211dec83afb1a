// Stand-in for the red-packet payment SDK's payment: checks a typed pay password against the kept one, then answers
// unpaid unless a test set RedPacket paid.
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.SendPacketCallback;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

public class TransferPacketPresenter {
    private final SendPacketCallback callback;

    public TransferPacketPresenter(Context context, SendPacketCallback callback) {
        this.callback = callback;
    }

    public void sendTransferPacket(final RedPacketInfo info) {
        RedPacket.post(new Runnable() {
            public void run() {
                if (info.payPwd != null && !info.payPwd.equals(RPPreferenceManager.getInstance().getPayPwd()))
                    callback.showPayPwdErrorDialog("支付密码错误", "支付密码错误，请重新输入");
                else if (RedPacket.getInstance().isPaid()) callback.sendPacketToChat(String.valueOf(System.currentTimeMillis()));
                else callback.sendPacketError(3, "支付未完成");
            }
        });
    }
}
