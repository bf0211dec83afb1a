// Stand-in for the red-packet payment SDK's verified-identity lookup: the owner's name from its preferences.
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.callback.IDCardInfoCallback;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

public class ReviewInfoPresenter {
    private final IDCardInfoCallback callback;

    public ReviewInfoPresenter(Context context, IDCardInfoCallback callback) {
        this.callback = callback;
    }

    public void getIDCardInfo() {
        RedPacket.post(new Runnable() {
            public void run() {
                RPPreferenceManager prefs = RPPreferenceManager.getInstance();
                if (TextUtils.isEmpty(prefs.getOwnerName())) callback.onrError("-1", "未实名认证");
                else {
                    callback.showRealName(prefs.getOwnerName());
                    callback.showIDCardNo(prefs.getIdCardNo());
                }
            }
        });
    }
}
