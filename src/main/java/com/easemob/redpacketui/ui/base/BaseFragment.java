/*
 * Fragment base that keeps its activity as context from onAttach and inflates getLayoutId(),
 * passing the view to initView. It also offers a reused loading dialog, toasts, keyboard hiding
 * and amount formatting.
 */
package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of the red-packet fragments: inflates getLayoutId() and hands the view to initView.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;
    private ProgressDialog loading;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Null until attached, so the loading and toast helpers need an attached fragment.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    public String formatAmount(double amount) {
        // Two decimals in the default locale: 12.5 gives "12.50", or "12,50" where a comma is the
        // decimal mark.
        return String.format("%.2f", amount);
    }

    protected void showLoading() {
        // Created once and reused; the user cannot cancel it, so only dismissLoading closes it.
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setCancelable(false);
        }
        loading.show();
    }

    protected void dismissLoading() {
        if (loading != null) loading.dismiss();
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard() {
        // Nothing happens when the fragment is detached or when no view has focus.
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected FragmentManager fragmentManager(Activity activity) {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    protected abstract View getTargetView();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract int getLayoutId();
}
