// Stand-in for the red-packet payment SDK's pay-options callback.
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

public interface PayInfoCallback {
    void showPayTipDialog(int tip, PayInfo payInfo);

    void showAddCardPayDialog(RedPacketInfo info, PayInfo payInfo, int from);

    void showPwdDialog(RedPacketInfo info, PayInfo payInfo);

    void showNoPwdDialog(RedPacketInfo info, PayInfo payInfo);

    void showChoosePayDialog(RedPacketInfo info, PayInfo payInfo);

    void showPayInfoError(String errorCode, String error);
}
