/*
 * Creates a group named from the text field, with an empty description, no initial members and a
 * last flag of true. On success it reports RESULT_OK to the caller and closes. createGroup is
 * called directly on the UI thread. A HyphenateException keeps the screen open and shows a failure
 * toast.
 */
package com.cyvovik.frame.easechat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/** 新建（公开）群组 */
public class NewGroupActivity extends BaseActivity {
    private EditText groupNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_group);
        Application.getInstance().addActivity(this);
        groupNameEdit = (EditText) findViewById(R.id.edit_group_name);
    }

    /**
     * The name is trimmed; an empty name is still passed to createGroup.
     */
    public void save(View view) {
        try {
            EMClient.getInstance().groupManager().createGroup(groupNameEdit.getText().toString().trim(), "", new String[0], true);
            setResult(RESULT_OK);
            finish();
        } catch (HyphenateException e) {
            Toast.makeText(this, R.string.Failed_to_create_groups, Toast.LENGTH_SHORT).show();
        }
    }
}
