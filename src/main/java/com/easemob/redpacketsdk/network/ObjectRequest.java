/*
 * A Volley request whose success body must be a JSON object, sent with the SDK's shared headers
 * and optional form params. Volley parses the body off the main thread, then hands the object to
 * the success listener through deliverResponse and deliverObject. On failure, parseNetworkError
 * rewrites and logs the error before deliverError passes it to the error listener.
 */
package com.easemob.redpacketsdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

public class ObjectRequest extends Request<JSONObject> {

    private Map<String, String> params;

    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;

    private String url;

    public ObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A 30 000 ms timeout, zero retries and a backoff multiplier of 1, so a slow call fails
        // once at 30 s and is not resent.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 1);
        this.setRetryPolicy(retryPolicy);

        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;


        // Runs on every construction, before queuing, with the current time in milliseconds.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {


        try {
            // A body that is an array such as [1], or text that is not JSON, ends here as a
            // ParseError for the error listener.
            String jsonString = new String(response.data, "UTF-8");
            JSONObject jsonObject =  new JSONObject(jsonString);
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }




    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // A server body replaces the error as the plain message, decoded with the platform default
        // charset. This drops subtypes such as ServerError, so the converter reads a JSON body's
        // own "code" and "message" and skips the HTTP status.
        if(volleyError.networkResponse != null && volleyError.networkResponse.data != null){
            String data = new String(volleyError.networkResponse.data);
            volleyError = new VolleyError(data);
        }
        // The error is logged with this URL, the current time, the message and the shared request
        // id before delivery.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage(), RequestUtil.getInstance().getRequestId());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        deliverObject(response);
    }

    /**
     * Kept apart from deliverResponse so that a subclass can change what happens to a parsed
     * object.
     */
    protected void deliverObject(JSONObject response) {

        listener.onResponse(response);

    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // For POST, Volley form-encodes this map as the body. Null, as used for GET, means no
        // body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestUtil.getInstance().getRequestHeader();
    }
}
