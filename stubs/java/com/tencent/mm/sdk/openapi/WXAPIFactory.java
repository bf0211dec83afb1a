// Stand-in for the old WeChat SDK (sign-in): an installed WeChat answers a SendAuth.Req by starting
// <package>.wxapi.WXEntryActivity with the code set in authCode (null: the user refuses).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /** The code WeChat's sign-in answers (a run or test sets it). */
    public static String authCode;

    /**
     * Here appId and checkSignature are ignored, while the SDK verifies the installed WeChat app's
     * signature when checkSignature is true.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                } catch (Exception e) {
                    return false;
                }
                // Here other requests report success without reaching WeChat, which the SDK would
                // pass them to.
                if (!(req instanceof SendAuth.Req)) return true;
                SendAuth.Req auth = (SendAuth.Req) req;
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_command_type", SendAuth.COMMAND)
                        .putExtra("_wxapi_baseresp_errcode", authCode == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : 0)
                        .putExtra("_wxapi_sendauth_resp_token", authCode)
                        .putExtra("_wxapi_sendauth_resp_state", auth.state));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra("_wxapi_command_type", 0) != SendAuth.COMMAND) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
