/*
 * Sends one POST to the ConnUrls.LcUnbind address through the inherited connection, reporting to
 * the inherited success and error listeners.
 */
package com.lorreno.demo.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * 解除绑定
 */
public class LcUnbindTask extends BaseTask {

	public LcUnbindTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() {
		// Posts whatever the inherited map holds at call time; this class adds no parameters
		// itself.
		connection.HttpPOSTByVolley(ConnUrls.LcUnbind, successListener, 
				errorListener, map);
	}

}
