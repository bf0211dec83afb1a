/*
 * Shows the login model layout on creation and does nothing else: no views are wired up and it
 * keeps no state.
 */
package com.cyvovik.frame.ui.login.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.cqpaxc.R;

public class LoginSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_model);

    }
}
