/*
 * A focusable popup, full width and as tall as its content, inflated from rp_popup_image_picker.
 * The camera and album entries both send their clicks to the one listener, so that listener has to
 * check which view was tapped.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.easemob.redpacketui.R;

/**
 * Bottom popup offering the camera or the album for an ID photo.
 */
public class ImagePickerPopup extends PopupWindow {

    public ImagePickerPopup(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.rp_popup_image_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here transparent, is what lets a PopupWindow close on outside
        // touches on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.tv_choose_camera).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_choose_album).setOnClickListener(listener);
    }
}
