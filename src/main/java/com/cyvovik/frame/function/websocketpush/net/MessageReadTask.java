/*
 * Sends the parameter map set on the task by POST to the message-read URL through the inherited
 * connection, and hands the reply to the listeners set beforehand.
 */
package com.cyvovik.frame.function.websocketpush.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class MessageReadTask extends BaseTask {
    public MessageReadTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.MESSAGE_READ, successListener, errorListener, map);
    }
}
