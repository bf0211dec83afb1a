// Stand-in for ShareSDK's Yixin callback screen: hands the client's message on and closes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            YXMessage msg = new YXMessage();
            msg.title = b.getString("title");
            msg.description = b.getString("description");
            onReceiveMessageFromYX(msg);
        }
        finish();
    }

    public void onReceiveMessageFromYX(YXMessage msg) {}
}
