// Stand-in for the QQ SDK's sign-in token.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId, accessToken, expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
