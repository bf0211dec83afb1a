/*
 * Base for callers that expect a JSON object. Four builders make a GET, a form-param POST, a
 * JSON-body POST and a string-body POST, each with this handler as both listeners, and the send
 * methods queue them through the RedPacket singleton. A parsed object goes to the subclass's
 * onObjectResult. Errors are turned by VolleyErrorConverter into a code and a message, and both
 * outcomes reach the optional RPValueCallback through notifySuccess and notifyError.
 */
package com.easemob.redpacketsdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 服务器返回的是JSONObject类型结构
* */
public abstract class ObjectResponseHandler<T> implements Response.ErrorListener, Response.Listener{

    private Context context;
    private RPValueCallback<T> callback;

    @Override
    public void onResponse(Object response) {
        // The cast holds because every request type built below delivers a JSONObject.
        handleObjectResponse((JSONObject) response);
    }

    public ObjectResponseHandler(Context context) {
        this.context = context;
    }


    // 异步请求结果回调接口初始化
    public void setCallback(RPValueCallback<T> callback){
        this.callback = callback;
    }

    /**
     * create get request
     * 创建GET请求
     */
    protected ObjectRequest createGetRequest(final String url){

         return new ObjectRequest(Request.Method.GET, url, null, ObjectResponseHandler.this, ObjectResponseHandler.this);

    }


    /**
     * create map post request
     * 创建POST请求
     */
    protected ObjectRequest createPostRequest(final String url, Map<String, String> params){

        // The params map becomes a form-encoded body through ObjectRequest.getParams.
        return new ObjectRequest(Request.Method.POST, url, params, ObjectResponseHandler.this, ObjectResponseHandler.this);

    }


    protected JsonObjectRequest createJsonRequest (final String url, JSONObject json) {

        // Unlike ObjectRequest, this plain Volley request sends no shared headers, keeps Volley's
        // default retry policy, and neither rewrites nor logs errors. A ServerError therefore
        // keeps its type and the callback gets the HTTP status: a 500 becomes code "500" with an
        // empty message unless Volley set one.
        return new JsonObjectRequest(Request.Method.POST, url, json, ObjectResponseHandler.this, ObjectResponseHandler.this);
    }


    protected JsonObjectRequest createFormRequest (final String url, String form) {

        // Shares createJsonRequest's error path but adds the shared headers. The form text is sent
        // as the body unchanged.
        return new HeaderJsonRequest(ObjectResponseHandler.this, Request.Method.POST, url, form, ObjectResponseHandler.this,ObjectResponseHandler.this);
    }


    public void sendGet(final String url){

        // 异步请求发送
        RedPacket.getInstance().addToRequestQueue(createGetRequest(url), "");
    }

    public void sendWithTag(final String url, String tag){

        // 异步请求发送
        RedPacket.getInstance().addToRequestQueue(createGetRequest(url), tag);

    }

    public void sendPost(final String url, Map<String, String> params){

        // 异步请求发送
        RedPacket.getInstance().addToRequestQueue(createPostRequest(url, params), "");
    }

    public void sendJson(final String url, JSONObject json) {
        RedPacket.getInstance().addToRequestQueue(createJsonRequest(url, json), "");
    }

    public void sendForm(final String url, String form) {
        RedPacket.getInstance().addToRequestQueue(createFormRequest(url, form), "");
    }


    /**
     * 异步回调成功赋值方法
     */
    protected void notifySuccess(T value){
        if (callback != null) {
            callback.onSuccess(value);
        }
    }


    /**
     * 异步回调失败赋值方法
     */
    protected void notifyError(String errorCode, String errorMessage){
        // With no callback set, the error is dropped.
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        JSONObject errorJson = VolleyErrorConverter.toErrorJson(volleyError);

        // A null result from the converter (a message that looks like JSON but does not parse)
        // is reported with the converter's code for other errors and the raw message.
        if (errorJson != null) {

            Logger.log("RPRequestHelper",errorJson.toString());
            String errorCode = null;
            String errorMessage = null;
            try {
                errorCode = errorJson.getString("code");
                errorMessage = errorJson.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing "code" or "message" key is reported as empty text.
                errorCode = errorJson.optString("code");
                errorMessage = errorJson.optString("message");
            }
            // Both values can be empty text when the converter returned JSON lacking these keys.
            notifyError(errorCode, errorMessage);
        } else {
            notifyError("-103", volleyError.getMessage());
        }
    }




    public void handleObjectResponse(JSONObject jsonObject){
        // This is the only route to onObjectResult. Because it is public, a parsed object can also
        // be fed in directly without a request.
        onObjectResult(jsonObject);
    }

    protected abstract void onObjectResult(JSONObject jsonObject);

}
