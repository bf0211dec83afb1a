/*
 * A base Activity in which the action bar's home (up) button closes the current screen, while
 * every other menu item gets the default handling.
 */
package com.cyvovik.frame.function.activity;

import android.app.Activity;
import android.view.MenuItem;

/**
 * 带标题栏的界面基类：标题栏的返回键关闭当前界面
 */
public class BaseActionBarActivity extends Activity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
