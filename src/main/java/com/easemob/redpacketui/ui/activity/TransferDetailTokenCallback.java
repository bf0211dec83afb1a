/*
 * Token callback for the transfer detail screen: on success it ignores the token and has the
 * activity redraw the given title bar's subtitle; an error changes nothing.
 */
package com.easemob.redpacketui.ui.activity;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * Shows the owner's name in the subtitle once the token call has answered.
 */
class TransferDetailTokenCallback implements RPValueCallback<String> {
    final RPTransferDetailActivity activity;
    final RPTitleBar titleBar;

    TransferDetailTokenCallback(RPTransferDetailActivity activity, RPTitleBar titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public void onSuccess(String token) {
        activity.updateSubTitle(titleBar);
    }

    @Override
    public void onError(String code, String message) {
    }
}
