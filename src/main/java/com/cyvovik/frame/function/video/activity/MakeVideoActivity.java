/*
 * Has no screen of its own. onCreate at once asks a camera app to record into a new timestamped
 * mp4 in the SystemSettings video folder. onActivityResult then hands the file path, and the
 * uploadUrl taken from the starting intent, back to the caller. When no app can record video, the
 * activity shows a message and finishes at once.
 */
package com.cyvovik.frame.function.video.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cyvovik.frame.function.TransferAlbum;
import com.cyvovik.frame.utils.SystemSettings;
import com.cyvovik.frame.utils.T;

import java.io.File;

/**
 * 录视频：由系统相机录到 SystemSettings 的视频目录，录好后返回 videoFile（路径）和 uploadUrl
 */
public class MakeVideoActivity extends Activity {
    private static final int RECORD_VIDEO = 1;
    private String uploadUrl;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadUrl = getIntent().getStringExtra("uploadUrl");
        // The millisecond timestamp gives each recording its own name of the form
        // VID_<millis>.mp4.
        videoFile = new File(SystemSettings.getHzflVideoPath(), "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, TransferAlbum.getUriForFile(this, videoFile));
        // The flags let the camera app write to, and read, the content URI for the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, RECORD_VIDEO);
        } catch (ActivityNotFoundException e) {
            T.showS(this, "没有可录像的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A recording counts only if the camera app reported OK and the file is non-empty.
        // Otherwise the caller gets the default canceled result with no data.
        if (resultCode == RESULT_OK && videoFile.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("videoFile", videoFile.getAbsolutePath());
            intent.putExtra("uploadUrl", uploadUrl);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
