// Stand-in for the red-packet payment SDK's request headers.
package com.easemob.redpacketsdk.utils;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestUtil {
    private static final RequestUtil instance = new RequestUtil();
    private String requestId = "";

    public static RequestUtil getInstance() {
        return instance;
    }

    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        requestId = UUID.randomUUID().toString();
        headers.put("x-request-id", requestId);
        TokenData token = RedPacket.getInstance().getTokenData();
        if (token != null && token.authToken != null) headers.put("x-auth-token", token.authToken);
        return headers;
    }

    public String getRequestId() {
        return requestId;
    }
}
