/*
 * Hosts ImageGridFragment as the whole content of the window, adding it once under a fixed tag.
 */
package com.cyvovik.frame.easechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.cyvovik.frame.app.Application;

/**
 * 承载图片网格Fragment的Activity
 * 
 */
public class ImageGridActivity extends FragmentActivity {

    private static final String TAG = "ImageGridActivity";
    public ImageGridActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getInstance().addActivity(this); // 保存activity到application中
        // After a configuration change the fragment manager restores the fragment itself, so the
        // tag lookup stops a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, new ImageGridFragment(), TAG);
			transaction.commit();
		}
    }

    
    /**
     * Only calls through to the superclass, which passes results on to fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    
}
