/*
 * Hosts an HTML page for managing a device's accessories and exposes this activity to its
 * JavaScript as "Adapter". The page calls the bridge methods to list, add or delete accessories.
 * Each builds the same signed request as APDListActivity and, on success, passes the raw JSON
 * response back by loading a javascript: URL that calls setAPDList, setAddAPDTask or setDeleteAPD.
 * Other bridge methods let the page scan, close this screen and read or write key-value storage,
 * and onResume calls fresh() in the page when the stored "refresh" value is "true".
 */
package com.lorreno.demo.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.Album;
import com.cyvovik.frame.function.CustomProgressDialog;
import com.cyvovik.frame.function.FunctionNativeUtils;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccessJson;
import com.cyvovik.frame.ui.main.utils.MyWebChromeClient;
import com.cyvovik.frame.ui.main.utils.MyWebViewClient;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.WebViewUtils;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.util.MD5Helper;
import com.lorreno.demo.common.CommonTitle;
import com.lorreno.demo.model.ApdListModel;
import com.lorreno.demo.net.AddAPDTask;
import com.lorreno.demo.net.DeleteAPDTask;
import com.lorreno.demo.net.GetAPDListTask;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class APDListH5Activity extends Activity  {
    private String deviceId;
    private Activity activity;
    private List<ApdListModel.ApdModel> apdList;

    /**
     * Page address: the "url" intent extra, or ConnUrls.APDList when that extra is empty.
     */
    private String url;

    private WebView webMainWebView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, read from the "nofresh" extra, pull-to-refresh is disabled, but the page still
     * loads once.
     */
    private boolean nofresh;
    private WebViewUtils webutil;
    private CustomProgressDialog dialog;
    private CommonTitle mCommonTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apdh5_list);
        initView();
    }

    private void initView() {
        activity = this;
        deviceId = getIntent().getStringExtra("deviceId");

        url = getIntent().getStringExtra("url");
        if(StringUtil.isEmpty(url)){
            url= ConnUrls.APDList;
        }
        nofresh = getIntent().getBooleanExtra("nofresh",false);

        webMainWebView = (WebView) this.findViewById(R.id.webMainWebView);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.pull_refresh);
        // 刷新控件
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull reapplies the settings and reloads url; the refresh indicator is turned
                // off as soon as the reload is issued.
                setWebView();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        if(nofresh){
            swipeRefreshLayout.setEnabled(false);
        }
        setWebView();

    }


    /**
     * Creates a new WebViewUtils, applies settings, clients and the bridge to the same WebView,
     * then loads url; it runs at start and on every pull-to-refresh.
     */
    private void setWebView() {
        webutil = new WebViewUtils(webMainWebView);
        WebSettings webSettings = webMainWebView.getSettings();
        // JavaScript must be on both for the page and for the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        // 设置缩放
        webSettings.setBuiltInZoomControls(false);
        //H5页面缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load, refreshes included, come from the network instead of a
        // cached copy.
        webMainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 自定义 WebViewClient
        webMainWebView.setWebViewClient(new MyWebViewClient());
        webMainWebView.setWebChromeClient(new MyWebChromeClient(null, swipeRefreshLayout, dialog));
        // Registered before url is loaded because objects added to a WebView only become visible
        // to scripts on the next page load; the page then calls, e.g., Adapter.doAPDList("-1").
        webMainWebView.addJavascriptInterface(this, "Adapter");
        webutil.runOnWebThread(url);
    }


    /**
     * 获取获取当前系统时间作为时间戳
     */
    private String getCurrentTime() {
        // Seconds since the epoch, zero-padded by %010d when the number has fewer than ten digits.
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.format("%010d", time);
    }

    /**
     * Builds the same signed header as APDListActivity: the MD5Helper.getMD516 result of time, a
     * new UUID nonce and the app secret, sent with the time and the nonce but not the secret.
     */
    private String getSystemJson() {
        JSONObject object = new JSONObject();
        String time = getCurrentTime();
        String ID = UUID.randomUUID().toString();
        String ss = "time:" + time + ",nonce:" + ID + ",appSecret:YOUR_APP_SECRET";
        try {
            object.put("ver", "1.0");
            object.put("sign", MD5Helper.getMD516(ss));
            object.put("appId", "YOUR_APP_ID");
            object.put("time", time);
            object.put("nonce", ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 添加配件
     *
     * @param apdId
     */
    @JavascriptInterface
    public void doAddAPDTask(String apdId) {
        // Called from page script, which runs bridge methods on a WebView background thread rather
        // than the UI thread; apdId is the accessory id the page passes.
        AddAPDTask task = new AddAPDTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("乐橙添加配件", response.toString());
                // JSON object text is also a valid JavaScript object literal, so the page function
                // gets a parsed object; e.g. {"result":{"code":"0"}} becomes
                // javascript:setAddAPDTask({"result":{"code":"0"}}).
                String apdinfo = "javascript:setAddAPDTask("+response.toString()+")";
                WebViewUtils webViewUtils = new WebViewUtils(webMainWebView);
                webViewUtils.runOnWebThread(apdinfo);
            }
        }, new BaseError(this) {
            // Failures are only logged, and the page gets no callback for them.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙添加配件", "失败" + error.toString());
            }
        });
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("deviceId", deviceId);
            params.put("apId", apdId);
            params.put("apType", "urgencyButton");
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取配件列表
     */
    @JavascriptInterface
    public void doAPDList(String bindId) {
        GetAPDListTask task = new GetAPDListTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                // The whole response, with every returned device, is passed through here without
                // filtering by deviceId.
                String apdinfo = "javascript:setAPDList("+response.toString()+")";
                WebViewUtils webViewUtils = new WebViewUtils(webMainWebView);
                webViewUtils.runOnWebThread(apdinfo);
                Log.e("乐橙查询配件列表", response.toString());
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙查询配件列表", error.toString());
            }
        });
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("bindId", bindId);
            params.put("limit", "128");
            params.put("type", "bindAndShare");
            params.put("needApInfo", true);
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除设备配件
     */
    @JavascriptInterface
    public void doDeleteAPD(String apId) {
        DeleteAPDTask task = new DeleteAPDTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("乐橙删除配件", response.toString());
                // The page hears of the delete only through setDeleteAPD; the list is not queried
                // again here, unlike in APDListActivity.
                String apdinfo = "javascript:setDeleteAPD("+response.toString()+")";
                WebViewUtils webViewUtils = new WebViewUtils(webMainWebView);
                webViewUtils.runOnWebThread(apdinfo);
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙删除配件", error.toString());
            }
        });
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("deviceId", deviceId);
            params.put("apId", apId);
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void scan() {
        // Hands the "scan_QrCode" action to a FunctionNativeUtils bound to this activity.
        FunctionNativeUtils utils = new FunctionNativeUtils(activity);
        utils.callLocalMethod("scan_QrCode","","");
    }

    @JavascriptInterface
    public void closePage(){
        // Lets the page finish this activity.
        activity.finish();
    }
    @JavascriptInterface
    public void setStorage(final String name, final String values){
      // The storage methods share SysSharePres with the rest of the app, so a key written here,
      // such as "refresh", is what onResume reads back.
      SysSharePres.getInstance().setValueByKey(name,values);
    }
    @JavascriptInterface
    public String getStorage(final String name){
        return SysSharePres.getInstance().getValueByKey(name);
    }
    @JavascriptInterface
    public void clearStorage(){
        // Delegates to clearSysSharePres, while removeStorage below drops a single key.
        SysSharePres.getInstance().clearSysSharePres();
    }
    @JavascriptInterface
    public void removeStorage(final String name){
        SysSharePres.getInstance().clearSysSharePreByKey(name);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The "refresh" flag is read on every resume and not cleared here, so fresh() runs on each
        // return to this screen as long as the flag stays "true".
        String apdinfo = SysSharePres.getInstance().getValueByKey("refresh");

        // isNotEmpty guards against a missing value before equals, and only the exact string
        // "true" triggers the call.
        if(StringUtil.isNotEmpty(apdinfo)&&apdinfo.equals("true")) {
            WebViewUtils webViewUtils = new WebViewUtils(webMainWebView);
            webViewUtils.runOnWebThread("javascript:fresh()");
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
        // Every activity result, whatever its request code, is handed to an Album built on this
        // WebView; super.onActivityResult is not called.
        new Album(webMainWebView).onActivityResult(requestCode, resultCode, data , this);
    }


}
