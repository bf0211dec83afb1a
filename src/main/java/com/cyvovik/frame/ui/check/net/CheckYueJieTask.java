package com.cyvovik.frame.ui.check.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

/**
 * Posts the map (longitude, latitude, time, address) to ConnUrls.YUEJIE: the out-of-bounds notice.
 */
public class CheckYueJieTask extends BaseTask {

    public CheckYueJieTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // Posts whatever map holds; add position, time and address first.
        connection.HttpPOSTByVolley(ConnUrls.YUEJIE, successListener, errorListener, map);
    }
}
