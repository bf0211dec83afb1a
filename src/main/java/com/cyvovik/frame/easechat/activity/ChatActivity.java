package com.cyvovik.frame.easechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.easechat.Constant;
import com.cyvovik.frame.utils.UserUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 聊天界面：extras userId（对方id或群组id）、chatType（1 单聊，2 群聊，缺省单聊）、forward_msg_id（要转发的消息）
 */
public class ChatActivity extends BaseActivity {
    public static ChatActivity activityInstance;
    private static final int REQUEST_CODE_SELECT_IMAGE = 1;
    private String toChatUsername;
    private int chatType;
    private EditText editText;
    private ArrayAdapter<EMMessage> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        Application.getInstance().addActivity(this);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra(Constant.EXTRA_USER_ID);
        chatType = getIntent().getIntExtra(Constant.EXTRA_CHAT_TYPE, Constant.CHATTYPE_SINGLE);

        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        ((TextView) findViewById(R.id.title)).setText(chatType == Constant.CHATTYPE_GROUP
                ? (group != null ? group.getGroupName() : toChatUsername) : nameOf(toChatUsername));
        findViewById(R.id.btn_qr).setVisibility(chatType == Constant.CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMMessage msg = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(nameOf(msg.getFrom()));
                ((TextView) view.findViewById(android.R.id.text2)).setText(msg.getType() == EMMessage.Type.TXT
                        ? ((EMTextMessageBody) msg.getBody()).getMessage()
                        : getString(R.string.chat_picture, ((EMImageMessageBody) msg.getBody()).getLocalUrl()));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // 长按消息转发
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ChatActivity.this, ForwardMessageActivity.class)
                        .putExtra("forward_msg_id", adapter.getItem(position).getMsgId()));
                return true;
            }
        });
        String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
        refresh();
    }

    private String nameOf(String username) {
        EaseUser user = UserUtils.getEaseUserInfo(username);
        return user != null && user.getNick() != null ? user.getNick() : username;
    }

    private void refresh() {
        adapter.clear();
        adapter.addAll(EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages());
    }

    private void sendMessage(EMMessage message) {
        if (chatType == Constant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    /** 发送按钮 */
    public void send(View view) {
        String content = editText.getText().toString();
        if (content.trim().length() > 0) {
            sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            editText.setText("");
        }
    }

    /** 图片按钮：从图片网格选一张发送 */
    public void selectPicture(View view) {
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT_IMAGE);
    }

    /** 群二维码 */
    public void showQR(View view) {
        startActivity(new Intent(this, GroupQRImageActivity.class).putExtra("groupId", toChatUsername));
    }

    private void forwardMessage(String forwardMsgId) {
        EMMessage message = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        if (message == null) {
            return;
        }
        if (message.getType() == EMMessage.Type.TXT) {
            sendMessage(EMMessage.createTxtSendMessage(((EMTextMessageBody) message.getBody()).getMessage(), toChatUsername));
        } else {
            sendMessage(EMMessage.createImageSendMessage(((EMImageMessageBody) message.getBody()).getLocalUrl(), false, toChatUsername));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            sendMessage(EMMessage.createImageSendMessage(data.getStringExtra("path"), false, toChatUsername));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
