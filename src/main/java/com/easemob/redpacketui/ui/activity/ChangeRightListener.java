package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * The right icon shows only on an inner screen that sets it; back to the overview from there.
 */
class ChangeRightListener implements View.OnClickListener {
    final RPChangeActivity activity;

    ChangeRightListener(RPChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Takes the same path as the back arrow, so both leave an inner screen the same way.
        activity.onBackPressed();
    }
}
