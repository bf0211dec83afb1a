/*
 * A Volley request whose success body must be a JSON array, sent with the SDK's shared headers and
 * optional form params. Volley calls parseNetworkResponse off the main thread, then hands the
 * array to the success listener through deliverResponse and deliverArray. On failure,
 * parseNetworkError rewrites and logs the error before deliverError passes it to the error
 * listener.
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

import org.json.JSONArray;

public class ArrayRequest extends Request<JSONArray> {

    private Map<String, String> params;

    private Response.Listener<JSONArray> listener;
    private Response.ErrorListener errorListener;

    private String url;

    public ArrayRequest(int method, String url, Map<String, String> params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A 30 000 ms timeout, zero retries and a backoff multiplier of 1, so a slow call fails
        // once at 30 s rather than being resent.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 1);
        this.setRetryPolicy(retryPolicy);

        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;

        // Runs on every construction, before the request is queued, with the current time in
        // milliseconds.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        try {
            // Any failure here becomes a ParseError that reaches the error listener instead of the
            // success one. That includes a body that is an object such as {"a":1} rather than an
            // array.
            String jsonString = new String(response.data, "UTF-8");
            JSONArray jsonArray =  new JSONArray(jsonString);

            return Response.success(jsonArray, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // When the server sent a body, the error is replaced by a plain VolleyError whose message
        // is that body, decoded with the platform default charset. The subtype, such as
        // ServerError, is lost, so the converter later parses a body like
        // {"code":"1","message":"x"} as JSON instead of treating it as a server error.
        if(volleyError.networkResponse != null && volleyError.networkResponse.data != null){
            String data = new String(volleyError.networkResponse.data);
            volleyError = new VolleyError(data);
        }
        // Every error is written to the error log with this URL, the current time, the message and
        // the shared request id before it is delivered.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage(), RequestUtil.getInstance().getRequestId());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        deliverArray(response);
    }

    protected void deliverArray(JSONArray response) {

        listener.onResponse(response);

    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        return RequestUtil.getInstance().getRequestHeader();
    }
}
