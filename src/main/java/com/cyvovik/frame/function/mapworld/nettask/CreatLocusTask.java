/*
 * Task that posts the inherited parameter map and its own header map to the CreateLocus address
 * with a timeout argument of 10000, and reports through the inherited success and error listeners.
 */
package com.cyvovik.frame.function.mapworld.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

import java.util.Map;

public class CreatLocusTask extends BaseTask {

    private Map<String, String> header;

    @Override
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public CreatLocusTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        // header stays null unless setHeader was called before this runs.
        connection.HttpPOSTByVolleySetTime(ConnUrls.CreateLocus, successListener, errorListener, map, header,10000);

    }
}
