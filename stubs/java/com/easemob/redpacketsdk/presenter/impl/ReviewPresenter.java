// Stand-in for the red-packet payment SDK's ID-photo upload: accepts two readable photos for review.
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.callback.ReviewCallback;

import java.io.File;

public class ReviewPresenter {
    private final ReviewCallback callback;

    public ReviewPresenter(Context context, ReviewCallback callback) {
        this.callback = callback;
    }

    public void review(final String frontPath, final String backPath) {
        RedPacket.post(new Runnable() {
            public void run() {
                if (new File(frontPath).isFile() && new File(backPath).isFile()) callback.onReviewSuccess("审核中");
                else callback.onReviewError("-1", "照片读取失败");
            }
        });
    }
}
