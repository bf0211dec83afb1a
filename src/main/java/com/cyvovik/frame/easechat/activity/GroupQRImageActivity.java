/*
 * Shows a QR image for a group: the group id from the intent is wrapped in a QR object and
 * serialized to JSON, and initView draws that JSON into the image view once the layout exists.
 */
package com.cyvovik.frame.easechat.activity;

import android.os.Bundle;
import android.widget.ImageView;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.easechat.bean.QR;
import com.cyvovik.frame.easechat.util.QRUtils;
import com.cyvovik.frame.utils.Gson.GsonUtil;

public class GroupQRImageActivity extends BaseActivity {

	private ImageView iv_qr;
	private int QR_WIDTH = 250, QR_HEIGHT = 250;
	private String qr_data;
	
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Runs before setContentView because it only reads the intent and builds qr_data, which
        // initView needs.
        initDate();
        setContentView(R.layout.group_qr_image_activity);
        Application.getInstance().addActivity(this); // 保存activity到application中
        initView();
    }

    private void initDate() {
    	String groupId = getIntent().getStringExtra("groupId");
    	if(groupId == null || groupId.equals("")) {
    		finish();
    	}
    	QR qr = new QR();
    	qr.type = 1;
    	qr.data = groupId;
    	qr_data = GsonUtil.createJsonString(qr);
	}

	private void initView() {
		iv_qr = (ImageView) findViewById(R.id.iv_qr);
		QRUtils.createQRImage(qr_data, iv_qr);
	}
}
