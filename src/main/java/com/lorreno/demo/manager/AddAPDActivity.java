package com.lorreno.demo.manager;

import android.app.Activity;

/**
 * 添加配件
 *
 */
public class AddAPDActivity extends Activity{
}
