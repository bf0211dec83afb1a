package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map (token) to ConnUrls.CheckIsFist: today's check-in and check-out state.
 */
public class CheckIsFirstTask extends BaseTask {

    public CheckIsFirstTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds, so put the token in before calling.
        connection.HttpPOSTByVolley(ConnUrls.CheckIsFist, successListener, errorListener, map);
    }
}
