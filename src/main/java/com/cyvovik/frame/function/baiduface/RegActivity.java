/*
 * Runs face detection once when created and again on each tap of the retry button, and shows the
 * outcome in faceTip. A detected face goes to onFace, which here registers it under the logged-in
 * user id stored in SysSharePres. Subclasses override onFace to use the same detection flow for
 * something else.
 */
package com.cyvovik.frame.function.baiduface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.baidu.aip.face.FaceService;
import com.cyvovik.frame.app.Values;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.utils.StringUtil;

/**
 * 人脸注册：检测到人脸后登记到当前登录用户名下
 */
public class RegActivity extends Activity {
    protected TextView faceTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_detect);
        faceTip = (TextView) findViewById(R.id.faceTip);
        findViewById(R.id.faceRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detect();
            }
        });
        detect();
    }

    protected void detect() {
        String face = FaceService.detect();
        if (face == null) {
            faceTip.setText("未检测到人脸，请正对摄像头");
            return;
        }
        onFace(face);
    }

    protected void onFace(String face) {
        // With no stored user id, nothing is registered and the user is asked to log in.
        String userId = SysSharePres.getInstance().getValueByKey(Values.APP_USERID);
        if (StringUtil.isEmpty(userId)) {
            faceTip.setText("请先登录");
            return;
        }
        FaceService.register(face, userId);
        faceTip.setText("人脸注册成功");
    }
}
