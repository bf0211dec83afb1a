package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map (token) to ConnUrls.CheckSign: whether the user checks in at all (data.sign "true").
 */
public class CheckSignTask extends BaseTask {

    public CheckSignTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds, so put the token in before calling.
        connection.HttpPOSTByVolley(ConnUrls.CheckSign, successListener, errorListener, map);
    }
}
