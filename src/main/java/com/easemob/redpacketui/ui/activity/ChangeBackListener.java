/*
 * Click listener that acts as the back key on RPChangeActivity, so whatever its onBackPressed does
 * follows.
 */
package com.easemob.redpacketui.ui.activity;

import android.view.View;

class ChangeBackListener implements View.OnClickListener {
    final RPChangeActivity activity;

    ChangeBackListener(RPChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
