/*
 * Task that posts the inherited parameter map to the UploadLocus address, without headers or a
 * timeout argument, through the inherited listeners.
 */
package com.cyvovik.frame.function.mapworld.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class UploadLocus extends BaseTask{

    public UploadLocus(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.UploadLocus, successListener, errorListener, map);
    }
}
