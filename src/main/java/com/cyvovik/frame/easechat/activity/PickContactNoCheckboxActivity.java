/*
 * Lists the user's contacts by display name and passes a tapped position to onListItemClick, which
 * is empty here, so subclasses decide what a tap does. Contact ids are fetched from the server on
 * a background thread. Each id is resolved to user info, or to a new user whose nickname is the
 * id, and the whole list is added to the adapter on the UI thread in one step. A failed fetch
 * shows a toast and leaves the list empty.
 */
package com.cyvovik.frame.easechat.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.cyvovik.frame.utils.UserUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/** 联系人列表（无勾选），点选一项交给 onListItemClick */
public class PickContactNoCheckboxActivity extends BaseActivity {
    /**
     * Protected so subclasses can map a clicked position back to its user with getItem.
     */
    protected ArrayAdapter<EaseUser> contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        ListView listView = (ListView) findViewById(R.id.list);
        contactAdapter = new ArrayAdapter<EaseUser>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                EaseUser user = getItem(position);
                // Shows the nickname, or the username when the nickname is null.
                view.setText(user.getNick() != null ? user.getNick() : user.getUsername());
                return view;
            }
        };
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<EaseUser> users = new ArrayList<>();
                    // Blocking server call, which is why loading runs on its own thread.
                    for (String name : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
                        EaseUser user = UserUtils.getEaseUserInfo(name);
                        if (user == null) {
                            user = new EaseUser(name);
                            user.setNick(name);
                        }
                        users.add(user);
                    }
                    // Adapter changes must happen on the UI thread, so the finished list is posted
                    // there. The list is complete before posting, so it is never read while still
                    // being filled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contactAdapter.addAll(users);
                        }
                    });
                } catch (HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PickContactNoCheckboxActivity.this, R.string.failed_to_load_contacts, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The position indexes contactAdapter.
     */
    protected void onListItemClick(int position) {
    }
}
