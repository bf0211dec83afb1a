package com.cyvovik.frame.function.activity;

import android.app.Activity;

/**
 * 带标题栏界面的基类
 */
public class BaseActionBarActivity extends Activity {
}
