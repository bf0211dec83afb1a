package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map (token, longitude, latitude, address, type 1=check-in 2=check-out) to ConnUrls.CheckCreate.
 */
public class CheckCreateTask extends BaseTask {

    public CheckCreateTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds, so fill token, position, address and type before calling.
        connection.HttpPOSTByVolley(ConnUrls.CheckCreate, successListener, errorListener, map);
    }
}
