/*
 * Click listener that closes RPTransferActivity at once with finish(), bypassing its onBackPressed
 * handling.
 */
package com.easemob.redpacketui.ui.activity;

import android.view.View;

class TransferBackListener implements View.OnClickListener {
    final RPTransferActivity activity;

    TransferBackListener(RPTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
