package com.easemob.redpacketsdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a Volley error to a JSON object with string fields "code" and "message", which the response
 * handlers read back with getString.
 */
public class VolleyErrorConverter {

    public static JSONObject toErrorJson(VolleyError error){

        try {
            JSONObject errorJson = new JSONObject();
            // Timeout is tested first, so it always yields "-100" whatever else the error carries.
            if (error instanceof TimeoutError){
                errorJson.put("code", "-100");
                errorJson.put("message", "服务器太忙或请求超时");
                return errorJson;
            }

            // Server and auth failures are checked before network failures, so those two types
            // never reach the "-101" branch.
            if (isServerError(error)) {
                return buildServerErrorJson(error);
            }

            // 捕获网络故障
            if (isNetworkError(error)) {
                errorJson.put("code", "-101");
                errorJson.put("message", "未连接到网络，请稍后重试");
                return errorJson;
            }

            // 消息本身是JSON时直接解析
            if (error.getMessage().contains("{")){
                // Whatever JSON the message holds is returned as is; the response handlers report a
                // missing "code" or "message" key as empty text.
                return new JSONObject(error.getMessage());
            }
            errorJson.put("code", "-103");
            errorJson.put("message",  error.getMessage());
            return errorJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned only when a JSONException escapes, that is when a message holding "{" does not
        // parse; the response handlers then report the raw message.
        return null;
    }




    private static boolean isNetworkError(VolleyError volleyError) {
        return volleyError instanceof NetworkError;
    }

    /*
    * 是否服务器错误
    * */
    private static boolean isServerError(VolleyError volleyError) {
        return volleyError instanceof ServerError || volleyError instanceof AuthFailureError;
    }
    /*
    * 构建Http服务器错误信息JSON
    * */
    private static JSONObject buildServerErrorJson(VolleyError volleyError) {
        JSONObject errorJson = new JSONObject();

        try{
            // 服务器响应错误
            if (volleyError.networkResponse != null) {
                // The HTTP status is stored as an int; getString on the caller side still reads it
                // back as text. Such errors usually carry no message, so an empty one is put to
                // keep the key.
                errorJson.put("code", volleyError.networkResponse.statusCode);
                errorJson.put("message", volleyError.getMessage() != null ? volleyError.getMessage() : "");
            }else {
                // 服务器未响应
                errorJson.put("code", "-102");
                errorJson.put("message", "连接服务器失败");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // If put fails, the object may come back empty or half filled rather than null.
        return errorJson;
    }

}
