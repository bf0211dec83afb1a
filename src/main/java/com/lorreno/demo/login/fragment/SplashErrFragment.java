/*
 * Shows an error screen that fills two text fields with the "appId" and "appSecret" strings from
 * the fragment arguments, and closes itself by popping the fragment back stack when the container
 * layout is tapped.
 */
package com.lorreno.demo.login.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cqpaxc.R;

public class SplashErrFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_splash_err, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 输入框填入
        EditText editAppId = (EditText) getView().findViewById(R.id.editAppId);
        EditText editAppSecret = (EditText) getView().findViewById(R.id.editAppSectet);
        // getArguments() must be non-null, so whoever creates this fragment has to call
        // setArguments before it is shown.
        editAppId.setText(getArguments().getString("appId"));
        editAppSecret.setText(getArguments().getString("appSecret"));
        // 返回按钮
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.container);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Undoes the most recent back-stack transaction, which removes this fragment only
                // if it was added with one.
                getFragmentManager().popBackStack();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
