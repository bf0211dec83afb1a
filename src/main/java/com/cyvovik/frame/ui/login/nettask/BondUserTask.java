/*
 * When doTask runs, posts the inherited map to ConnUrls.FL_BOND through the inherited connection,
 * together with the inherited success and error listeners.
 */
package com.cyvovik.frame.ui.login.nettask;

import android.content.Context;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseTask;

public class BondUserTask extends BaseTask {
    public BondUserTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() {
        connection.HttpPOSTByVolley(ConnUrls.FL_BOND, successListener, errorListener, map);
    }
}
