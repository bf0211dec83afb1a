package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map to ConnUrls.RoadList: the configured road as a polygon, in CheckGridModel's shape.
 */
public class RoadListTask extends BaseTask {

    public RoadListTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds; the reply parses as CheckGridModel.
        connection.HttpPOSTByVolley(ConnUrls.RoadList, successListener, errorListener, map);
    }
}
