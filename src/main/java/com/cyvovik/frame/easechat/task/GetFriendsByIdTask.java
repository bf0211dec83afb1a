/*
 * Sends a Volley GET to ConnUrls.getFriendListByIds with the inherited map, and reports through
 * BaseTask's success and error listeners.
 */
package com.cyvovik.frame.easechat.task;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class GetFriendsByIdTask extends BaseTask {
    public GetFriendsByIdTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpGETByVolley(ConnUrls.getFriendListByIds, successListener, errorListener, map);
    }
}
