/*
 * The title fill runs in onPostCreate, after the subclass onCreate has set its layout and possibly
 * its own title. A title already set there is kept, and layouts without R.id.title are left alone.
 */
package com.cyvovik.frame.easechat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.cqpaxc.R;

/** 聊天界面的基类：标题栏返回按钮 (android:onClick="back")，标题栏无标题时显示 Activity 的 label */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null && title.getText().length() == 0) {
            title.setText(getTitle());
        }
    }

    public void back(View view) {
        finish();
    }
}
