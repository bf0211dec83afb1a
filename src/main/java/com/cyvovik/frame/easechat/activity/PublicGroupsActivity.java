/*
 * Fetches the public group list from the server while the screen is created, shows each group's
 * name and joins the tapped group. On success it returns RESULT_OK and closes. Both server calls
 * run directly on the UI thread. A failed fetch shows a toast and an empty list; a failed join
 * shows a toast and keeps the screen open.
 */
package com.cyvovik.frame.easechat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.easechat.adapter.AdapterGroup;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/** 公开群组列表，点选即加入 */
public class PublicGroupsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_public_groups);
        Application.getInstance().addActivity(this);
        // Starts as an empty list, so the adapter still gets a list when the fetch throws.
        List<EMGroup> groups = new ArrayList<>();
        try {
            groups = EMClient.getInstance().groupManager().getPublicGroupsFromServer();
        } catch (HyphenateException e) {
            Toast.makeText(this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_SHORT).show();
        }
        final AdapterGroup adapter = new AdapterGroup(this, 1, groups);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    EMClient.getInstance().groupManager().joinGroup(adapter.getItem(position).getGroupId());
                    setResult(RESULT_OK);
                    finish();
                } catch (HyphenateException e) {
                    Toast.makeText(PublicGroupsActivity.this, R.string.Failed_to_join_the_group, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
