/*
 * A POST that expects a JSON object back and takes its body as a prebuilt string. It differs from
 * the plain Volley request only in sending the SDK's shared headers.
 */
package com.easemob.redpacketsdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

class HeaderJsonRequest extends JsonObjectRequest {

    final ObjectResponseHandler handler;

    HeaderJsonRequest (ObjectResponseHandler handler, int method, String url, String params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        this.handler = handler;
    }


    /**
     * Replaces Volley's default empty header map each time the request is sent.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestUtil.getInstance().getRequestHeader();
    }
}
