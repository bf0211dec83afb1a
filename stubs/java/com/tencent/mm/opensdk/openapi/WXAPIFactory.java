// Stand-in for the WeChat OpenSDK's factory: requests go to the WeChat app when it is installed and are kept in sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Every request handed to the WeChat app. */
    public static final List<BaseReq> sent = new ArrayList<>();

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) return false;
                // Only records and logs req; the real SDK starts WeChat with it.
                sent.add(req);
                Log.i("WXAPI", appId + " sends " + req);
                return true;
            }
        };
    }
}
