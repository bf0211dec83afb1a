/*
 * Request task for a POST whose address, timeout and headers are set by the caller through the
 * setters before doTask runs. It also carries a JSONObject through getJsonObject and
 * setJsonObject, which doTask never reads.
 */
package com.cyvovik.frame.ui.login.model;

import android.content.Context;

import com.cyvovik.frame.net.netbase.BaseTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends BaseTask {
    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    private String url;
    private int timeout;
    private Map<String,String> header;


    public void setRequestUrl(String requestUrl) {
        url = requestUrl;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Login(Context context) {
        super(context);
    }

    /**
     * Posts to url with the inherited map and listeners. A null header is replaced by an empty
     * HashMap, and a timeout never set stays at 0.
     */
    @Override
    public void doTask() {
        // ajax 传入的是表单参数、请求头和字符串回调
        connection.HttpPOSTByVolleySetTime(url, successListener, errorListener, map,
                header != null ? header : new HashMap<String, String>(), timeout);
    }
}
