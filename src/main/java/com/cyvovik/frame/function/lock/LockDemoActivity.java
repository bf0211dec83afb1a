/*
 * Hosts a pattern-lock view and registers itself as its listener, so each finished pattern comes
 * back to onFinish for checking. A rejected pattern is shown by marking every selected point as an
 * error; an accepted one leaves the view unchanged.
 */
package com.cyvovik.frame.function.lock;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.cqpaxc.R;

public class LockDemoActivity extends Activity implements PatternLockLayout.OnPatternStateListener {
	private PatternLockLayout lockDemoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_demo_activity);
		lockDemoView = (PatternLockLayout) findViewById(R.id.lockDemoView);
		lockDemoView.setOnPatternStateListener(this);
	}

	private void initState() {
		/**
		 * >= Build.VERSION_CODES.KITKAT 设置沉浸式状态栏
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

	}

	@Override
	public void onFinish(String pattern, int pointNum) {
		// A pattern with fewer than 5 points is rejected before any string compare. For example, 4
		// points always fail, while 7 points pass only if the pattern string equals the fixed
		// sequence.
		if(pointNum<5){
			lockDemoView.setAllSelectedPointsError();
		}else{
			if(!pattern.equals("1235789")){
				lockDemoView.setAllSelectedPointsError();
			}
		}
	}

	@Override
	public void onReset() {
	}
}
