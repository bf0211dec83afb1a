/*
 * Task that sends a GET to the GetCoord address with the inherited parameter map, reporting
 * through the inherited success and error listeners.
 */
package com.cyvovik.frame.function.mapworld.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class GetCoordTask extends BaseTask {
    public GetCoordTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpGETByVolley(ConnUrls.GetCoord, successListener, errorListener, map);
    }
}
