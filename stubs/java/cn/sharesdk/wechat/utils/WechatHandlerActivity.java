// Stand-in for ShareSDK's WeChat callback screen: reads the request the WeChat client sends, hands it on, and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    /** Command types of the WeChat client's requests. */
    public static final int GETMESSAGE_FROM_WX = 3, SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = b.getString("_wxobject_title");
            msg.description = b.getString("_wxobject_description");
            if (b.containsKey("_wxappextendobject_extInfo"))
                msg.mediaObject = new WXAppExtendObject(b.getString("_wxappextendobject_extInfo"));
            int type = b.getInt("_wxapi_command_type");
            if (type == GETMESSAGE_FROM_WX) onGetMessageFromWXReq(msg);
            else if (type == SHOWMESSAGE_FROM_WX) onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {}

    public void onShowMessageFromWXReq(WXMediaMessage msg) {}
}
