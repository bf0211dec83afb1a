/*
 * Shows the page from the intent extra "url" in a WebView inside a SwipeRefreshLayout. onCreate
 * styles the status bar, registers with Application and calls initView. initView reads the extras,
 * wires pull-to-refresh and calls setWebView. setWebView configures the WebView, attaches the
 * JsFunctionUtils bridge "Adapter" and loads url. onResume consumes the shared "refresh" flag, and
 * activity results go to an Album bound to the WebView.
 */
package com.cyvovik.frame.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.Album;
import com.cyvovik.frame.function.CustomProgressDialog;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.ui.main.utils.MyWebViewClient;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.WebViewUtils;

public class FreshChildActivity extends Activity {

    private WebView webMainWebView;
    private WebViewUtils webutil;
    private CustomProgressDialog dialog;
    private String url;
    private boolean nofresh;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initView, because initView finds the WebView and the
        // refresh layout by id.
        setContentView(R.layout.main_web_layout_activity);
        initState("#ffffff");
        Application.getInstance().addActivity(this);
        initView();
    }
    private void initState(String color) {
        // Runs from API 21 only. It drops the translucent flag and lets the window draw the bar so
        // that the colour call applies, and asks for dark icons; for example, "#ffffff" gives a
        // white bar. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            window.setStatusBarColor(Color.parseColor(color));  // 设置状态栏背景色
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String refresh = SysSharePres.getInstance().getValueByKey("refresh");
        // Only the exact value "true" triggers fresh(). The flag is then set to "", so one request
        // is used up by one resume.
        if(StringUtil.isNotEmpty(refresh)&&refresh.equals("true")){
            new WebViewUtils(webMainWebView).runOnWebThread("javascript:fresh()");
            SysSharePres.getInstance().setValueByKey("refresh","");
        }
    }

    private void initView() {
        activity=this;
        // There is no fallback address: an absent extra leaves url null.
        url = getIntent().getStringExtra("url");
        nofresh = getIntent().getBooleanExtra("nofresh", false);
        webMainWebView = (WebView) findViewById(R.id.webMainWebView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_refresh);
        // Disabling the layout here, before the listener is attached, still blocks the pull
        // gesture; the order does not matter.
        if(nofresh){
            swipeRefreshLayout.setEnabled(false);
        }
        /**
         *  下拉刷新webview
         */
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // A pull reruns the whole setup, which reloads url. The spinner is stopped at
                    // once, not when the page finishes loading.
                    setWebView();

                swipeRefreshLayout.setRefreshing(false);
            }
        });
        setWebView();
    }



    /**
     * Each call builds a new WebViewClient, registers the bridge again and reloads url. No
     * WebChromeClient is set here.
     */
    private void setWebView() {
        webutil = new WebViewUtils(webMainWebView);
        WebSettings webSettings = webMainWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);//不显示放大缩小 controler
        webSettings.setDomStorageEnabled(true);//开启本地存储
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹窗
        // 设置是否开启缓存（被webview加载的网页cache）
        webMainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置不使用缓存
        webMainWebView.setWebViewClient(new MyWebViewClient());
        webMainWebView.addJavascriptInterface(new JsFunctionUtils(activity, webMainWebView,dialog), "Adapter");//添加JS监听
        webutil.runOnWebThread(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to a new Album bound to this WebView, with no filtering by request
        // code here.
        new Album(webMainWebView).onActivityResult(requestCode,resultCode,intent,this);

    }
}
