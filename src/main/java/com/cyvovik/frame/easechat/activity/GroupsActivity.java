/*
 * Lists the chat groups the client knows about, filters them by name as the user types, and opens
 * a group chat on tap. em_list is reloaded from the group manager on create, on resume and after a
 * pull-to-refresh. The refresh fetches joined groups from the server on a worker thread, then
 * posts a message to the handler, which stops the spinner and rebuilds the adapter on the UI
 * thread. Search swaps the adapter between the full list and a filtered copy. The two header rows
 * open the new-group and public-groups screens.
 */
package com.cyvovik.frame.easechat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.easechat.Constant;
import com.cyvovik.frame.easechat.adapter.AdapterGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "GroupsActivity";
	/**
	 * Full group list as last returned by getAllGroups(); search filters over it.
	 */
	private List<EMGroup> em_list = new ArrayList<EMGroup>();
	/**
	 * Filtered matches for the current keyword; a new list replaces it on each non-empty search.
	 */
	private List<EMGroup> em_temp_list = new ArrayList<EMGroup>();
	private SwipeRefreshLayout swipeRefreshLayout;

	private InputMethodManager inputMethodManager;
	private ListView contacts_new_group_list;
	private EditText contacts_group_search_edit;
	private AdapterGroup adapterGroup;
	private View progressBar;
	private TextView contacts_group_search_hint;
	private RelativeLayout contacts_new_group_layout, contacts_add_group_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);
		Application.getInstance().addActivity(this); // 保存activity到application中
		// Static handle to the live instance, set here and cleared in onDestroy.
		instance = this;

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		em_list = EMClient.getInstance().groupManager().getAllGroups();

		setXml();

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The server call blocks, so it runs off the UI thread; results come back only
                // through handler messages.
                new Thread(){
                    
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                            // what 0 means success and triggers refresh(); 1 means failure and
                            // shows a toast.
                            handler.sendEmptyMessage(0);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread, where views may be touched.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the spinner before the switch so it ends on both success and failure.
            swipeRefreshLayout.setRefreshing(false);
            
            switch (msg.what) {
            case 0:
                refresh();
                break;
            case 1:
                Toast.makeText(GroupsActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }
        }
	};

	private void setXml() {
		contacts_new_group_layout = (RelativeLayout) findViewById(R.id.contacts_new_group_layout);
		contacts_new_group_layout.setOnClickListener(this);
		contacts_add_group_layout = (RelativeLayout) findViewById(R.id.contacts_add_group_layout);
		contacts_add_group_layout.setOnClickListener(this);

		contacts_group_search_edit = (EditText) findViewById(R.id.contacts_group_search_edit);
		contacts_group_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Reads the whole field text rather than the changed range, so every edit
				// re-filters from em_list.
				searchingGroup(String.valueOf(contacts_group_search_edit.getText()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		contacts_group_search_hint = (TextView) findViewById(R.id.contacts_group_search_hint);

		contacts_new_group_list = (ListView) findViewById(R.id.contacts_new_group_list);
		contacts_new_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", Constant.CHATTYPE_GROUP);
				// Reads from whichever adapter is current, so while a search is active the
				// position maps into the filtered list.
				intent.putExtra("userId", adapterGroup.getItem(arg2).getGroupId());
				startActivityForResult(intent, 0);
				// Setting the text fires onTextChanged, which runs searchingGroup with an empty
				// keyword and restores the full list.
				contacts_group_search_edit.setText(""); // 清空搜索文本
			}
		});

		setGroupList();
	}

	/**
	 * 设置群组列表
	 */
	private void setGroupList() {

		em_list = EMClient.getInstance().groupManager().getAllGroups();
		if (adapterGroup == null) {
			adapterGroup = new AdapterGroup(this, 1, em_list);
			contacts_new_group_list.setAdapter(adapterGroup);
		} else {
			adapterGroup.notifyDataSetChanged();
		}

	}

	/**
	 * 搜索群组
	 */
	private void searchingGroup(String keyword) {
		// Blank or whitespace-only input counts as no search: the hint is hidden and the full list
		// shown.
		if ("".equals(keyword.trim())) {
			contacts_group_search_hint.setVisibility(View.GONE);
			contacts_new_group_list.setVisibility(View.VISIBLE);
			em_temp_list.clear();
			adapterGroup = new AdapterGroup(this, 1, em_list);
			contacts_new_group_list.setAdapter(adapterGroup);
		} else {
			em_temp_list = new ArrayList<EMGroup>();
			for (EMGroup item : em_list) {
				// Matching is a case-sensitive substring test on the raw keyword, so typing "ab"
				// keeps a group named "Cabin" but not "ABC".
				if (item.getGroupName().contains(keyword)) {
					em_temp_list.add(item);
				}
			}
			if (em_temp_list.size() == 0) {
				contacts_group_search_hint.setVisibility(View.VISIBLE);
				// With no matches the adapter is dropped and the list is hidden behind the hint
				// text.
				contacts_new_group_list.setAdapter(null);
				contacts_new_group_list.setVisibility(View.GONE);
			} else {
				contacts_group_search_hint.setVisibility(View.GONE);
				contacts_new_group_list.setVisibility(View.VISIBLE);
				adapterGroup = new AdapterGroup(this, 1, em_temp_list);
				contacts_new_group_list.setAdapter(adapterGroup);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Reloads em_list on every return to this screen, not just on create.
		refresh();
		super.onResume();
	}

	private void refresh() {
		em_list = EMClient.getInstance().groupManager().getAllGroups();
		// A new adapter is built each time, so after refresh the list shows the full group list,
		// whatever the search field holds.
		adapterGroup = new AdapterGroup(this, 1, em_list);
		contacts_new_group_list.setAdapter(adapterGroup);
		adapterGroup.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public static GroupsActivity instance;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.contacts_new_group_layout:
			startActivityForResult(new Intent(this, NewGroupActivity.class), 0);
			break;
		case R.id.contacts_add_group_layout:
			startActivityForResult(new Intent(this, PublicGroupsActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void back(View v) {
		finish();
	}

}
