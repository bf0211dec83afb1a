/*
 * Receives callbacks from the Yixin client; messages it delivers are accepted and ignored.
 */
package com.cyvovik.frame.function.onekeyshare.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信客户端回调
 */
public class YXEntryActivity extends YixinHandlerActivity {

    @Override
    public void onReceiveMessageFromYX(YXMessage msg) {

    }

}
