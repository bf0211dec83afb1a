// Stand-in for the red-packet payment SDK's identity-review callback.
package com.easemob.redpacketsdk.callback;

public interface ReviewCallback {
    void onReviewSuccess(String message);

    void onReviewError(String errorCode, String message);

    void onVerifyCleared();
}
