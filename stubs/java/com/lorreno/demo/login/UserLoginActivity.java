// Stand-in for the camera platform's user login screen: a phone number logs in and opens the device list.
package com.lorreno.demo.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.listview.DevicelistActivity;

public class UserLoginActivity extends Activity {
    public EditText phone;
    public Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(this);
        phone.setHint("手机号");
        login = new Button(this);
        login.setText("登录");
        root.addView(phone);
        root.addView(login);
        setContentView(root);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Business.getInstance().userlogin(phone.getText().toString(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            Business.getInstance().setToken((String) msg.obj);
                            startActivity(new Intent(UserLoginActivity.this, DevicelistActivity.class));
                            finish();
                        } else {
                            Toast.makeText(UserLoginActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
