/*
 * Handles taps in ImagePickerPopup: the camera item calls openCamera, the album item calls
 * openAlbum, and a tap on any view then dismisses the fragment's picker.
 */
package com.easemob.redpacketui.ui.fragment;

import android.view.View;

import com.easemob.redpacketui.R;

class PickerClickListener implements View.OnClickListener {
    final IdentityVerifyFragment verifyFragment;

    PickerClickListener(IdentityVerifyFragment verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_camera) {
            verifyFragment.openCamera();
        }
        if (v.getId() == R.id.tv_choose_album) {
            verifyFragment.openAlbum();
        }
        verifyFragment.imagePicker.dismiss();
    }
}
