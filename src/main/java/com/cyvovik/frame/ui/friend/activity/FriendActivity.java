/*
 * Contact list screen that registers itself with the Application on creation. When a contact is
 * tapped, it takes that contact's username from the inherited contactAdapter and opens a single
 * chat with it as the user id.
 */
package com.cyvovik.frame.ui.friend.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.easechat.Constant;
import com.cyvovik.frame.easechat.activity.ChatActivity;
import com.cyvovik.frame.easechat.activity.PickContactNoCheckboxActivity;

/** 好友列表：点选好友进入单聊 */
public class FriendActivity extends PickContactNoCheckboxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getInstance().addActivity(this);
    }

    @Override
    protected void onListItemClick(int position) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(Constant.EXTRA_USER_ID, contactAdapter.getItem(position).getUsername());
        intent.putExtra(Constant.EXTRA_CHAT_TYPE, Constant.CHATTYPE_SINGLE);
        startActivity(intent);
    }
}
