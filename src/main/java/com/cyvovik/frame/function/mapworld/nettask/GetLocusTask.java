/*
 * Task that sends a GET to the GetLocus address with the inherited parameter map, reporting
 * through the inherited success and error listeners.
 */
package com.cyvovik.frame.function.mapworld.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class GetLocusTask extends BaseTask {


    public GetLocusTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpGETByVolley(ConnUrls.GetLocus, successListener, errorListener, map);
    }
}
