/*
 * One hook that receives the packet info of a confirmed transfer.
 */
package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

public interface TransferCallback {
    void onTransferConfirmed(RedPacketInfo info);
}
