/*
 * Progress callback that ignores everything below 100. At 100 it stops the pull-to-refresh spinner
 * and closes the loading dialog; any of the three constructor arguments may be null.
 */
package com.cyvovik.frame.ui.main.utils;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvovik.frame.function.CustomProgressDialog;

/** Ends the pull-to-refresh indicator and the loading dialog when the page has loaded. */
public class MyWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final CustomProgressDialog dialog;

    public MyWebChromeClient(Activity activity, SwipeRefreshLayout swipeRefreshLayout, CustomProgressDialog dialog) {
        this.activity = activity;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Intermediate progress leaves both indicators showing.
        if (newProgress < 100) {
            return;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The dialog is dismissed only while it is showing and while its activity, if given, is
        // not finishing; a null activity counts as not finishing.
        if (dialog != null && dialog.isShowing() && (activity == null || !activity.isFinishing())) {
            dialog.dismiss();
        }
    }
}
