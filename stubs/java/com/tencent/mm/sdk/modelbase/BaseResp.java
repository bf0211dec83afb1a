// Stand-in for the old WeChat SDK's answer base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0, ERR_USER_CANCEL = -2, ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;
}
