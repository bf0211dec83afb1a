/*
 * Dialog base that builds its view in onCreateView and passes it to initViews before returning it;
 * toasts and keyboard hiding go through the activity field.
 */
package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Base of the red-packet dialogs: shows getCustomView(), or else inflates getLayoutId().
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Never assigned here; a subclass must set it before showToast or hideSoftKeyboard runs.
     */
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getCustomView() is called twice and must give the same view both times; getLayoutId() is
        // read only when it returns null.
        View view = getCustomView() != null ? getCustomView() : inflater.inflate(getLayoutId(), container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void hideSoftKeyboard(EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected abstract int getLayoutId();

    protected abstract View getCustomView();

    protected abstract void initViews(View view, Bundle savedInstanceState);
}
