/*
 * Reads the image list and start index from the intent extras and loads the current item's
 * sourcePath into the view with Glide; each tap moves to the next image, wrapping to the first
 * after the last.
 */
package com.cyvovik.frame.function.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cqpaxc.R;

import com.bumptech.glide.Glide;
import com.cyvovik.frame.function.photo.bean.ImageItem;

import java.util.List;

/**
 * 看大图：显示 img_list 中第 current_img_position 张（本地路径或网址），点图看下一张
 */
public class ImageZoomActivity extends Activity {
    private List<ImageItem> imgList;
    private int position;
    private ImageView zoomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        imgList = (List<ImageItem>) getIntent().getSerializableExtra("img_list");
        position = getIntent().getIntExtra("current_img_position", 0);
        zoomImage = (ImageView) findViewById(R.id.zoom_image);
        zoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with 3 images the taps go 0, 1, 2, 0; with one image the same image
                // is loaded again.
                position = (position + 1) % imgList.size();
                showImage();
            }
        });
        showImage();
    }

    private void showImage() {
        Glide.with(this).load(imgList.get(position).sourcePath).into(zoomImage);
    }
}
