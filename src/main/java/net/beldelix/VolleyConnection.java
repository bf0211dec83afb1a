/*
 * Sends HTTP requests through Volley. Each method builds a StringRequest or JsonObjectRequest for
 * one method and URL, attaches the caller's listeners and any form map or header map, and adds it
 * to a static queue. Every instance created with the same application context shares that queue.
 * Results reach the listeners asynchronously after the method returns. setCoding is a separate
 * static helper that edits a response's Content-Type header so that it names UTF-8.
 */
package net.beldelix;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps the app's one Volley RequestQueue; every request gets a 10 second timeout and no retries.
 */
public class VolleyConnection {
    /**
     * The value, or the suffix, that setCoding writes into a response's Content-Type header.
     */
    private static final String TYPE_UTF8_CHARSET = "charset=UTF-8";
    /**
     * Shared by every instance and replaced only when an instance is built with a different
     * application context.
     */
    private static RequestQueue mQueue;
    /**
     * Compared by reference in the constructor to decide whether the queue must be rebuilt.
     */
    private static Context mQueueContext;

    public VolleyConnection(Context context){
        // One queue for the whole app: the first VolleyConnection builds it on the application's
        // context, later ones of the same application share it.
        if(mQueue == null || mQueueContext != context.getApplicationContext()){
            // Keeping the application context rather than the caller's context stops the static
            // field from holding a short-lived context such as an Activity.
            mQueueContext = context.getApplicationContext();
            mQueue = Volley.newRequestQueue(mQueueContext);
        }
    }

    /**
     * Returns the current shared queue, which a later constructor call with another application
     * context can replace.
     */
    public RequestQueue getRequestQueue(){
        return mQueue;
    }

    /**
     * Plain GET with no extra parameters or headers; the listener receives the response body as a
     * String.
     */
    public void HttpGETByVolley(String url,
                                Response.Listener<String> listener, Response.ErrorListener errorListener){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener);

        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue starts it in the background, so this method returns
        // before any response arrives.
        mQueue.add(stringRequest);
    }

    /**
     * DELETE with no body or extra headers, handled in the same way as the plain GET.
     */
    public void HttpDELETEByVolley(String url,
                                Response.Listener<String> listener, Response.ErrorListener errorListener){
        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, url,
                listener, errorListener);

        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    public void HttpGETByVolley(String url,
                                Response.Listener<String> listener, Response.ErrorListener errorListener,
                                final Map<String, String> map){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }


        };
        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     * The getHeaders override replaces Volley's default empty header map with the caller's map for
     * this request.
     */
    public void HttpGETHeaderByVolley(String url,
                                Response.Listener<String> listener, Response.ErrorListener errorListener,
                                final Map<String, String> map, final Map<String, String> header){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }


    /**
     * Like HttpGETHeaderByVolley, but it sends only the caller's headers and does not override
     * getParams.
     */
    public void HttpGETHeaderByVolley2(String url,
                                      Response.Listener<String> listener, Response.ErrorListener errorListener,
                                        final Map<String, String> header){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     * For PUT, Volley encodes the getParams map as a UTF-8 form body, so {name=a b} is sent as
     * "name=a+b"; a null or empty map sends no body.
     */
    public void HttpPUTByVolley(String url,
                                Response.Listener<String> listener, Response.ErrorListener errorListener,
                                final Map<String, String> map){
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     * The map becomes a form-encoded body in the same way as in HttpPUTByVolley.
     */
    public void HttpPOSTByVolley(String url,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener,
                                 final Map<String, String> map){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    /**
     * Differs from HttpDELETEByVolley only by case and by also taking a map, which it returns from
     * getParams.
     */
    public void HttpDeleteByVolley(String url,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener,
                                 final Map<String, String> map){
        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, url,
                listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // 超时10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    // 创建一个JsonObjectRequest请求，GET
    public void HttpJsonGETByVolley(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Passing a null body makes this constructor choose GET; the response is parsed into a
        // JSONObject, and a body that is not valid JSON reaches errorListener as a parse error.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(  url, null, listener, errorListener);
        // 超时10秒，不重试
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mQueue.add(jsonRequest);
    }

    /**
     * The map is sent as the JSON body of a POST (JsonRequest sends that body, not getParams); a
     * null map makes this constructor issue a GET.
     */
    public void HttpJsonPOSTByVolley(String url,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                                     final Map<String, String> map){
        // new JSONObject(map) copies each entry as a string value, so {id=7} is sent as
        // {"id":"7"}.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url,
                map == null ? null : new JSONObject(map), listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                return map;

            }

        };
        // 超时10秒，不重试
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);
    }

    /**
     * Edits the response's header map in place, so only charset parsing that happens after this
     * call sees the change.
     */
    public static void setCoding(NetworkResponse response){
        try{
            String mCharset = response.headers.get("Content-Type");
            // With no Content-Type header at all, the header becomes just "charset=UTF-8".
            if(mCharset == null){
                response.headers.put("Content-Type", TYPE_UTF8_CHARSET);
            }else{
                // The check is case-sensitive: "text/html" becomes "text/html;charset=UTF-8", a
                // value that already has "UTF-8" stays as it is, and "charset=utf-8" still gets
                // the suffix appended.
                if(!mCharset.contains("UTF-8")){
                    mCharset+=";"+TYPE_UTF8_CHARSET;
                    response.headers.put("Content-Type", mCharset);
                }
            }
        }catch(Exception e){
        }

    }
}
