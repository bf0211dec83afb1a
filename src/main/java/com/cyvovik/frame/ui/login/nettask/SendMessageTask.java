/*
 * When doTask runs, posts the inherited map to ConnUrls.PHONE_CODE through the inherited
 * connection, together with the inherited success and error listeners.
 */
package com.cyvovik.frame.ui.login.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class SendMessageTask extends BaseTask {
    public SendMessageTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.PHONE_CODE,successListener,errorListener, map);
    }
}
