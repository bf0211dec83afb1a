/*
 * Hooks for a selected and a changed pay type, each given the packet info and its PayInfo.
 */
package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

public interface PayTypeCallback {
    void onPayTypeSelected(RedPacketInfo info, PayInfo payInfo);

    void onPayTypeChanged(RedPacketInfo info, PayInfo payInfo);
}
