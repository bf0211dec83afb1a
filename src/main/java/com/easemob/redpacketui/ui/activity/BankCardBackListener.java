/*
 * Click listener that acts as the back key on the bank card screen, running that activity's
 * onBackPressed handling.
 */
package com.easemob.redpacketui.ui.activity;

import android.view.View;

class BankCardBackListener implements View.OnClickListener {
    final RPBankCardActivity activity;

    BankCardBackListener(RPBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
