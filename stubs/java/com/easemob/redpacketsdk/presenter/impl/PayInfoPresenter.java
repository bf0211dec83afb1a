// Stand-in for the red-packet payment SDK's pay-options lookup: the change balance, the bound card and, once a pay password
// is set, the password pay, from its preferences.
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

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
                RPPreferenceManager prefs = RPPreferenceManager.getInstance();
                PayInfo payInfo = new PayInfo();
                payInfo.changeBalance = prefs.getChangeBalance();
                payInfo.payType = TextUtils.isEmpty(prefs.getCardNo()) ? 0 : 1;
                payInfo.hasPwd = !TextUtils.isEmpty(prefs.getPayPwd());
                if (payInfo.hasPwd) callback.showPwdDialog(info, payInfo);
                else callback.showNoPwdDialog(info, payInfo);
            }
        });
    }
}
