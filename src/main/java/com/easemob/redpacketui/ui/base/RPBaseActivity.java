/*
 * Activity base whose onCreate sets context and calls the subclass hooks in a fixed order. The
 * network-status, target view and retry hooks are abstract and never called here.
 */
package com.easemob.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.easemob.redpacketui.netstatus.NetworkStatus;

/**
 * Base of the red-packet screens: reads the extras, sets the layout, then builds the views.
 */
public abstract class RPBaseActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Extras are read first, so the layout choice and the view setup can rely on them.
        readIntentExtras(savedInstanceState);
        setContentView(getLayoutResId());
        // Runs after setContentView, so the views can be looked up.
        initViews(savedInstanceState);
    }

    protected void hideSoftKeyboard() {
        // Nothing happens when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected abstract void readIntentExtras(Bundle savedInstanceState);

    protected abstract int getLayoutResId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void onNetStatusChanged(NetworkStatus.NetStatus curStatus);

    protected abstract View getTargetView();

    protected abstract void onRetry();

    protected abstract boolean needsNetStatus();
}
