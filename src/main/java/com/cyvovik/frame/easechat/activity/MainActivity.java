/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.cyvovik.frame.easechat.activity;

public class MainActivity extends BaseActivity {
	
}
