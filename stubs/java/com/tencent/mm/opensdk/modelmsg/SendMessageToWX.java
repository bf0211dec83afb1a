// Stand-in for the WeChat OpenSDK's send-message request.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0, WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;

        public String toString() {
            return "message " + message + " to scene " + scene;
        }
    }
}
