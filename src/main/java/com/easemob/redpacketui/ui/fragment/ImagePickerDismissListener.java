/*
 * Restores full window opacity on the IdentityVerifyFragment it was built with when the image
 * picker popup is dismissed.
 */
package com.easemob.redpacketui.ui.fragment;

import android.widget.PopupWindow;

/**
 * Undims the window when the photo picker closes.
 */
class ImagePickerDismissListener implements PopupWindow.OnDismissListener {
    final IdentityVerifyFragment verifyFragment;

    ImagePickerDismissListener(IdentityVerifyFragment verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    @Override
    public void onDismiss() {
        // 1f is fully opaque.
        verifyFragment.setWindowAlpha(1f);
    }
}
