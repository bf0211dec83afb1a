package com.cyvovik.frame.utils;

import android.webkit.WebView;

/**
 * @desc : webview 在 Handler 或者某一线程中处理返回 Js 执行逻辑
 */
public class WebViewUtils {
    private WebView webView;

    public WebViewUtils(WebView webView) {
        this.webView = webView;
    }

    /**
     * 执行js脚本
     * @param url
     */
    public void runOnWebThread(final String url) {
        // post queues the load on the WebView's UI thread, which loadUrl requires when called from
        // a background thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
