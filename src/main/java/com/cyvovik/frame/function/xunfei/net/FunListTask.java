/*
 * Sends a POST to ConnUrls.FUN_LIST with the task's map as parameters. Call setMap and
 * setListeners before doTask, which reads those fields at the moment it runs.
 */
package com.cyvovik.frame.function.xunfei.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class FunListTask extends BaseTask {


    public FunListTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.FUN_LIST, successListener, errorListener ,map);
    }

}
