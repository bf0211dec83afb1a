/*
 * Reuses the face detection flow of RegActivity, but looks the face up instead of registering it:
 * a match returns its faceId with RESULT_OK and closes the screen, and no match shows a tip and
 * waits for a retry.
 */
package com.cyvovik.frame.function.baiduface;

import android.content.Intent;

import com.baidu.aip.face.FaceService;

/**
 * 人脸识别：识别出已注册的人脸后把 faceId 返回给调用者
 */
public class DetectLoginActivity extends RegActivity {

    @Override
    protected void onFace(String face) {
        String faceId = FaceService.identify(face);
        if (faceId == null) {
            faceTip.setText("人脸未注册");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("faceId", faceId));
        finish();
    }
}
