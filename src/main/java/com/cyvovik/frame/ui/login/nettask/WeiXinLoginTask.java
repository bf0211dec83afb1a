/*
 * When doTask runs, posts the inherited map to ConnUrls.WEIXIN_LOGIN through the inherited
 * connection, handing over the inherited success and error listeners.
 */
package com.cyvovik.frame.ui.login.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class WeiXinLoginTask extends BaseTask {
    public WeiXinLoginTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.WEIXIN_LOGIN,successListener,errorListener,map);
    }
}
