// Stand-in for the QQ SDK's share keys.
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type", SHARE_TO_QQ_TITLE = "title",
            SHARE_TO_QQ_SUMMARY = "summary", SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
}
