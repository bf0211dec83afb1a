package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map (token) to ConnUrls.CheckGrid: the user's grid polygon.
 */
public class CheckGridTask extends BaseTask {

    public CheckGridTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds, so put the token in before calling.
        connection.HttpPOSTByVolley(ConnUrls.CheckGrid, successListener, errorListener, map);
    }
}
