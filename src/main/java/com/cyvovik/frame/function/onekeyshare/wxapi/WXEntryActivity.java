/*
 * Receives callbacks from the WeChat client. On creation the launching intent is handed to a
 * WeChat API object with this activity as handler, which leads to onReq or onResp. A successful
 * login authorisation sends its code to LoginActivity. A message from WeChat relaunches the app,
 * and an app-extend message shows its extInfo as a toast.
 */
package com.cyvovik.frame.function.onekeyshare.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvovik.frame.ui.login.activity.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent that started this activity and calls back onReq or onResp
        // on this object.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** 微信登录授权的返回交给登录页 */
    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response goes on; failed or cancelled authorisation and all
        // other responses are dropped without notice.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task, which gets the
            // code as "wxcode" through onNewIntent.
            startActivity(new Intent(this, LoginActivity.class).putExtra("wxcode", ((SendAuth.Resp) resp).code)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // The app's own launcher intent brings the app to the front when WeChat sends it a
            // message.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            // The cast is safe because the instanceof check above also rules out a null
            // mediaObject.
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
