/*
 * Base for callers that expect a JSON array from a GET. It builds an ArrayRequest with itself as
 * both listeners, queues it through the RedPacket singleton, and routes the parsed array to the
 * subclass's onArrayResult. Errors go through VolleyErrorConverter and come out as a code and a
 * message on the optional RPValueCallback. A subclass reports its own results through
 * notifySuccess or notifyError.
 */
package com.easemob.redpacketsdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 服务器返回的是JSONArray类型结构
* */
public abstract class ArrayResponseHandler<T> implements Response.ErrorListener, Response.Listener{

    private Context context;
    private RPValueCallback<T> callback;

    @Override
    public void onResponse(Object response) {
        // The cast holds because ArrayRequest, the only request this class builds, delivers a
        // JSONArray.
        handleArrayResponse((JSONArray) response);
    }

    public ArrayResponseHandler(Context context) {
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
    protected ArrayRequest createRequest(final String url){

         // A GET is sent with null params, so the request has no body.
         return new ArrayRequest(Request.Method.GET, url, null, ArrayResponseHandler.this, ArrayResponseHandler.this);

    }


    public void sendRequest(final String url){

        // 异步请求发送
        RedPacket.getInstance().addToRequestQueue(createRequest(url), "");
    }


    /**
     * 异步回调成功赋值方法
     */
    protected void notifySuccess(T value){
        // With no callback set, results are dropped silently, so setCallback must run before
        // sendRequest for anything to be reported.
        if (callback != null) {
            callback.onSuccess(value);
        }
    }


    /**
     * 异步回调失败赋值方法
     */
    protected void notifyError(String errorCode, String errorMessage){
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // For example, a TimeoutError gives code "-100" with its fixed text. A message without
        // "{", such as "boom", gives "-103" with "boom".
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
            notifyError(errorCode, errorMessage);
        } else {
            notifyError("-103", volleyError.getMessage());
        }
    }




    public void handleArrayResponse(JSONArray jsonArray){
        // This is the only route to onArrayResult, where a subclass turns the array into T.
        onArrayResult(jsonArray);
    }

    protected abstract void onArrayResult(JSONArray jsonArray);

}
