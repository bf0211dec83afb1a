/*
 * Click listener that closes RPTransferDetailActivity straight away with finish(), without going
 * through onBackPressed.
 */
package com.easemob.redpacketui.ui.activity;

import android.view.View;

class TransferDetailBackListener implements View.OnClickListener {
    final RPTransferDetailActivity activity;

    TransferDetailBackListener(RPTransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
