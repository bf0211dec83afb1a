package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map to ConnUrls.CheckKpos: whether the user patrols a KPOS road (data.sign "true").
 */
public class CheckKposTask extends BaseTask {

    public CheckKposTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds; fill it before calling.
        connection.HttpPOSTByVolley(ConnUrls.CheckKpos, successListener, errorListener, map);
    }
}
