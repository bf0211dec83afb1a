/*
 * Shows a contact picker for forwarding a chat message: the message id arrives as an intent extra,
 * and tapping a contact asks for confirmation before opening ChatActivity with that contact and
 * the same id.
 */
package com.cyvovik.frame.easechat.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.cqpaxc.R;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.cyvovik.frame.app.Application;

/**
 * 选择要转发消息的联系人
 */
public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

	/**
	 * Contact picked by the last list tap; it is read again inside the dialog callback.
	 */
	private EaseUser selectUser;
	private String forward_msg_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application.getInstance().addActivity(this); // 保存activity到application中
		
		// Kept only to be handed on to ChatActivity; nothing else here reads it.
		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
	}

	@Override
	protected void onListItemClick(int position) {
		selectUser  = contactAdapter.getItem(position);
		new EaseAlertDialog(this, null, getString(R.string.confirm_forward_to, selectUser.getNick()),
		        null, new EaseAlertDialog.AlertDialogUser() {
		            @Override
		            public void onResult(boolean confirmed, Bundle bundle) {
		                if(confirmed){
					    	if(selectUser == null){
					    	    return;
					    	}
					    	
					    	// Closes the chat screen held in ChatActivity.activityInstance so the
					    	// forward opens a fresh one; any exception, such as when none is held,
					    	// is swallowed.
					    	try {
		                        ChatActivity.activityInstance.finish();
		                    } catch (Exception e) {}
		                    // 转发消息
		                    Intent intent = new Intent(ForwardMessageActivity.this, ChatActivity.class);
		                    intent.putExtra("userId", selectUser.getUsername());
		                    intent.putExtra("forward_msg_id", forward_msg_id);
		                    startActivity(intent);
		                    finish();
		                }
		            }
		        }, true).show();
	}
	

}
