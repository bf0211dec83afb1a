package com.cyvovik.frame.ui.login.model;

import android.content.Context;

import com.cyvovik.frame.net.netbase.BaseTask;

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


    public void setUrl1(String url1) {
        url = url1;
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

    @Override
    public void doTask() {
        connection.HttpJsonPOSTByVolley(url, jsonObject, successListenerjson, errorListener);
    }
}
