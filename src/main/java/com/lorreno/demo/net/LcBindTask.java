/*
 * Sends one POST to the ConnUrls.LcBind address through the inherited connection, reporting to the
 * inherited success and error listeners.
 */
package com.lorreno.demo.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class LcBindTask extends BaseTask {

    public LcBindTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever the inherited map holds at call time; this class adds no parameters
        // itself.
        connection.HttpPOSTByVolley(ConnUrls.LcBind, successListener, errorListener, map);
    }

}
