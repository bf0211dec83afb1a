/*
 * Posts the JSON body set through setJsonObject to ConnUrls.lc_deleteApd. It uses the connection,
 * success listener and error listener inherited from BaseTask.
 */
package com.lorreno.demo.net;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

import org.json.JSONObject;

public class DeleteAPDTask extends BaseTask {
    private JSONObject jsonObject;

    public DeleteAPDTask(Context context) {
        super(context);
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public void doTask() {
        // The body is read at call time, so set it before the task runs.
        connection.HttpJsonPOSTByVolley(ConnUrls.lc_deleteApd, jsonObject, successListenerjson, errorListener);
    }
}
