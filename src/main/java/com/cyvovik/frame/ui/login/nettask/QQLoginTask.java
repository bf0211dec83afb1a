/*
 * When doTask runs, posts the inherited map to ConnUrls.QQ_LOGIN through the inherited connection,
 * together with the inherited success and error listeners.
 */
package com.cyvovik.frame.ui.login.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class QQLoginTask extends BaseTask {
    public QQLoginTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.QQ_LOGIN, successListener, errorListener, map);
    }
}
