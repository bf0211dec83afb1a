/*
 * Sends one GET to a fixed address that is not built from ConnUrls, passing the inherited map and
 * the success and error listeners to the connection.
 */
package com.hyphenate.easeui.task;

import android.content.Context;

import net.obvovik.BaseTask;

public class GetFriendsByIdTask extends BaseTask {
  public GetFriendsByIdTask(Context mContext) {
    super(mContext);
  }

  @Override
  public void doTask() {
    connection.HttpGETByVolley("http://api.example:7083/cqybdemo/service/v1/user/userListByUserIds"
        , successListener, errorListener, map);
  }
}
