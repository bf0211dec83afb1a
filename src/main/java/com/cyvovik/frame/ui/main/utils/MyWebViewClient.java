package com.cyvovik.frame.ui.main.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps every link the page opens inside the WebView. */
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL, of any scheme, loads in this view. Returning true stops any other app from
        // taking it.
        view.loadUrl(url);
        return true;
    }
}
