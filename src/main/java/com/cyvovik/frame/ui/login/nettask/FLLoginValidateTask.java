/*
 * When doTask runs, posts the inherited map to ConnUrls.FL_LOGINVALIDATE through the inherited
 * connection, handing over the inherited success and error listeners.
 */
package com.cyvovik.frame.ui.login.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class FLLoginValidateTask extends BaseTask {
    public FLLoginValidateTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.FL_LOGINVALIDATE, successListener, errorListener, map);
    }
}
