package com.cyvovik.frame.ui.main.activity;

import android.app.Activity;

/**
 * 主界面（capture 分支只需其类名；由 shell 部分补全）
 */
public class MainActivity extends Activity {
}
