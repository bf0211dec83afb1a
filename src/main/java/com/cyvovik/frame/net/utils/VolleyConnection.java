/*
 * Wraps Volley request building. Every method creates a StringRequest or JsonObjectRequest for one
 * HTTP verb and attaches the caller's listeners. Where needed, it overrides getParams or
 * getHeaders to return the given maps, sets the same retry policy and adds the request to one
 * static RequestQueue. The constructor only makes sure that queue exists for the current
 * application context, so instances hold no state of their own and can be created freely. Requests
 * run on Volley's worker threads and the listeners are called back later, so no method here
 * returns a result. setCoding is a separate static helper that rewrites a response's Content-Type
 * header.
 */
package com.cyvovik.frame.net.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求工具类
 *
 */
public class VolleyConnection {
    /**
     * One queue for the whole app: the first instance builds it on the application's context,
     * later ones of the same application share it.
     */
    private static RequestQueue mQueue;
    /**
     * The application context the queue was built with, compared by reference. Every Activity of
     * one app returns the same application object, so they reuse the queue. A different object
     * makes the constructor build a new queue.
     */
    private static Context mQueueContext;

    public VolleyConnection(Context context){
        // Builds a queue when none exists yet or the application context has changed. Keying on
        // getApplicationContext rather than the passed Context keeps the queue from holding a
        // short-lived Activity.
        if (mQueue == null || mQueueContext != context.getApplicationContext()) {
            mQueueContext = context.getApplicationContext();
            mQueue = Volley.newRequestQueue(mQueueContext);
        }
    }

    /**
     * Returns the static queue shared by all instances, so requests added through any
     * VolleyConnection can be reached from one place.
     */
    public RequestQueue getRequestQueue() {
        return mQueue ;
    }

    /**
    *
    * @param url 地址
    * @param successListener 接受服务器返回的成功状态码
    * @param errorListener 接受服务器返回的错误信息
    */
    public void HttpGETByVolley(String url,final Listener<String> successListener,final ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(Method.GET, url,
                successListener, errorListener);
        // A 10000 ms timeout with 0 retries means exactly one attempt. A server that stays silent
        // for 10 s ends in a TimeoutError on errorListener, which VolleyErrorHelper turns into
        // request_timeout. With no retries the backoff multiplier never applies. Every method
        // below uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue is what starts it. It runs on Volley's threads, and the
        // listeners are called when it finishes.
        mQueue.add(stringRequest);
    }

    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     */
    public void HttpDELETEByVolley(String url,final Listener<String> successListener,final ErrorListener errorListener) {
        // Same as the GET above, but with the DELETE verb and no parameters or headers.
        StringRequest stringRequest = new StringRequest(Method.DELETE, url,
                successListener, errorListener);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }



    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param header 请求头参数
     */
    public void HttpGETByVolley1(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> header) {
        // getHeaders returns header as it is when Volley executes the request, so changes made to
        // that map before then are sent.
        StringRequest stringRequest = new StringRequest(Method.GET, url,
                successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param map 请求参数
     */
    public void HttpGETByVolley(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> map) {
        // map reaches Volley only through getParams, and the URL is used unchanged.
        StringRequest stringRequest = new StringRequest(Method.GET, url,
                successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }


    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param map 请求参数
     * @param header 请求头参数
     */
    public void HttpGETHeaderByVolley(String url, final Listener<String> successListener, final ErrorListener errorListener , final  Map<String, String> map , final Map<String, String> header) {
        // Combines the two previous forms: getParams returns map and getHeaders returns header,
        // and both are read when the request executes.
        StringRequest stringRequest = new StringRequest(Method.GET, url,
                successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param header 请求头参数
     */
    public void HttpGETHeaderByVolley2(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> header) {
        // Same as HttpGETByVolley1. BaseTask.setHeaderUrl calls this one.
        StringRequest stringRequest = new StringRequest(Method.GET, url,
                successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param map 请求参数
     */
    public void HttpPUTByVolley(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> map) {
        // For PUT, Volley encodes the getParams map into the body as
        // application/x-www-form-urlencoded UTF-8, so {a:"1", b:"x y"} becomes a=1&b=x+y, in the
        // map's iteration order.
        StringRequest stringRequest = new StringRequest(Method.PUT, url,
                successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param map post请求参数
     */
    public void HttpPOSTByVolley(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> map) {
        // Used by FunListTask and BaseTask.setPostUrl. The map becomes the form body just as for
        // PUT above.
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param map post请求参数
     * @param header 请求头参数
     * @param time 未使用，超时固定为10000毫秒
     */
    public void HttpPOSTByVolleySetTime(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> map , final Map<String, String> header, int time) {
        // The only method here that sends form parameters in a POST body together with custom
        // headers.
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    /**
     *
     * @param url 地址
     * @param successListener 接受服务器返回的成功状态码
     * @param errorListener 接受服务器返回的错误信息
     * @param map 请求参数
     */
    public void HttpDeleteByVolley(String url, final Listener<String> successListener, final ErrorListener errorListener , final Map<String, String> map) {
        // Differs from HttpDELETEByVolley only in overriding getParams to return map.
        StringRequest stringRequest = new StringRequest(Method.DELETE, url,
                successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
    /**
     *
     * json请求的方式
     * @param url 地址
     */
    public void HttpJsonGETByVolley(String url , final Listener<JSONObject> successListener, final ErrorListener errorListener) {
        // A null body makes JsonObjectRequest use GET. The reply is parsed into a JSONObject
        // before successListener gets it, and a reply that is not a JSON object reaches
        // errorListener as a parse error.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, successListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }


    /**
     *
     * json请求的方式，有请求参数时为POST，否则为GET
     * @param url 地址
     * @param jsonRequest 请求参数
     */
    public void HttpJsonGETByVolley(String url, JSONObject jsonRequest, final Listener<JSONObject> successListener, final ErrorListener errorListener) {
        // When jsonRequest is present, its toString text is sent as the request body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonRequest, successListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

    /**
     *
     * json请求的方式，有请求参数时为POST，否则为GET
     * @param url 地址
     * @param jsonRequest 请求参数
     */
    public void HttpJsonPOSTByVolley(String url, JSONObject jsonRequest, final Listener<JSONObject> successListener, final ErrorListener errorListener) {
        // Built exactly like the second HttpJsonGETByVolley overload, so the verb depends on
        // whether jsonRequest is null, not on the method name.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonRequest, successListener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }


    /**
     * Appended as a parameter, or used alone when the header is missing.
     */
    private final static String TYPE_UTF8_CHARSET = "charset=UTF-8";

    /**
     * 解决特殊情况：
     * 服务端的content-type未指定UTF-8时，
     * 追加charset=UTF-8,否则中文出现乱码。
     * */
    public static void setCoding(NetworkResponse response) {
        // The header map is changed in place, so this only has an effect if it is called before
        // the body is decoded using the header's charset. Any exception, such as from a null
        // header map, leaves the response as it was.
        try {
            // The value test is case-sensitive. text/html becomes text/html;charset=UTF-8, and a
            // value that already holds utf-8 in lower case is extended as well.
            String mCharset = response.headers.get("Content-Type");
            if (mCharset == null) {
                response.headers.put("Content-Type",TYPE_UTF8_CHARSET);
            }else if(!mCharset.contains("UTF-8")){
                String setCoding = mCharset + ";" + TYPE_UTF8_CHARSET;
                response.headers.put("Content-Type",setCoding);
            }
        }catch (Exception e) {
            //unhandle
        }
    }


}
