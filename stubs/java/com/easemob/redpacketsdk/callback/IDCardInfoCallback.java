// Stand-in for the red-packet payment SDK's verified-identity callback.
package com.easemob.redpacketsdk.callback;

public interface IDCardInfoCallback {
    void showRealName(String realName);

    void showIDCardNo(String idCardNo);

    void onrError(String errorCode, String message);
}
