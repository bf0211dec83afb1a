/*
 * Shows one conversation with the peer or group named in the launch intent, and sends text, image,
 * transfer and red-packet messages to it. Every send goes through sendMessage, which marks group
 * messages, hands them to the chat manager and reloads the whole conversation into the adapter
 * through refresh. The picture and red-packet flows start other activities for a result, and
 * onActivityResult turns each result into a message. A forward id in the intent is resent once on
 * creation.
 */
package com.cyvovik.frame.easechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.easechat.Constant;
import com.cyvovik.frame.utils.UserUtils;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPTransferActivity;
import com.easemob.redpacketui.ui.activity.RPTransferDetailActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 聊天界面：extras userId（对方id或群组id）、chatType（1 单聊，2 群聊，缺省单聊）、forward_msg_id（要转发的消息）；
 * 单聊可转账，群聊可发红包，转账消息带金额与时间属性，点开看转账详情
 */
public class ChatActivity extends BaseActivity {
    /**
     * Holds the most recently created instance. onDestroy clears it only if it still points to
     * that instance, so an older screen finishing does not clear a newer one.
     */
    public static ChatActivity activityInstance;
    private static final int REQUEST_CODE_SELECT_IMAGE = 1;
    private static final int REQUEST_CODE_RED_PACKET = 2;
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
        // In group chat this is the group id. It serves both as the conversation id and as the
        // recipient of every created message.
        toChatUsername = getIntent().getStringExtra(Constant.EXTRA_USER_ID);
        chatType = getIntent().getIntExtra(Constant.EXTRA_CHAT_TYPE, Constant.CHATTYPE_SINGLE);

        // Looked up for either chat type but used only in the group branch. A group that is not
        // found falls back to showing the raw id.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        ((TextView) findViewById(R.id.title)).setText(chatType == Constant.CHATTYPE_GROUP
                ? (group != null ? group.getGroupName() : toChatUsername) : nameOf(toChatUsername));
        // The QR button shows only for groups. In single chat the red-packet button is relabelled
        // as a transfer button, matching the two branches of redPacket.
        findViewById(R.id.btn_qr).setVisibility(chatType == Constant.CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.btn_red_packet)).setText(chatType == Constant.CHATTYPE_GROUP ? R.string.red_packet : R.string.rp_transfer);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        // Uses the platform two-line row: the sender's display name on top, and below it the text
        // or, for any non-text message, a picture caption built from the image body's local path.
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
        // 点转账消息看转账详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage msg = adapter.getItem(position);
                RedPacketInfo info = new RedPacketInfo();
                // Only rows that carry a money_transfer_amount attribute open the detail screen;
                // other rows ignore taps. onActivityResult sets that attribute on single-chat
                // transfers.
                info.redPacketAmount = msg.getStringAttribute("money_transfer_amount", null);
                if (info.redPacketAmount != null) {
                    // The stored time string is parsed as epoch milliseconds. A missing attribute
                    // gives "0", which formats as the epoch start in local time.
                    info.transferTime = DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(msg.getStringAttribute("money_transfer_time", "0"))).toString();
                    // SEND when the current user wrote the message, otherwise RECEIVE.
                    info.moneyMsgDirect = msg.getFrom().equals(EMClient.getInstance().getCurrentUser()) ? "SEND" : "RECEIVE";
                    startActivity(new Intent(ChatActivity.this, RPTransferDetailActivity.class).putExtra("red_packet_info", info));
                }
            }
        });
        // The forwarded message is sent before the first refresh. sendMessage refreshes on its
        // own, and the refresh below runs either way.
        String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
        refresh();
    }

    /**
     * Falls back to the raw username when there is no user info or no nickname.
     */
    private String nameOf(String username) {
        EaseUser user = UserUtils.getEaseUserInfo(username);
        return user != null && user.getNick() != null ? user.getNick() : username;
    }

    private void refresh() {
        adapter.clear();
        // Replaces the adapter contents with the conversation's full message list from the chat
        // manager.
        adapter.addAll(EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages());
    }

    private void sendMessage(EMMessage message) {
        // Group messages get the GroupChat type before sending; single-chat messages go out
        // unchanged.
        if (chatType == Constant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    /** 发送按钮 */
    public void send(View view) {
        String content = editText.getText().toString();
        // Blank or whitespace-only input is ignored and the field is not cleared. Sent text keeps
        // its surrounding spaces.
        if (content.trim().length() > 0) {
            sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            editText.setText("");
        }
    }

    /** 图片按钮：从图片网格选一张发送 */
    public void selectPicture(View view) {
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT_IMAGE);
    }

    /** 红包按钮：单聊向对方转账，群聊发群红包 */
    public void redPacket(View view) {
        RedPacketInfo info = new RedPacketInfo();
        // Group: target group id and member count, 0 if the group is not found. Single chat: peer
        // id, display name, and avatar URL, which is null without user info.
        if (chatType == Constant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            info.toGroupId = toChatUsername;
            info.groupMemberCount = group != null ? group.getMembers().size() : 0;
        } else {
            EaseUser user = UserUtils.getEaseUserInfo(toChatUsername);
            info.toUserId = toChatUsername;
            info.toNickName = nameOf(toChatUsername);
            info.toAvatarUrl = user != null ? user.getAvatar() : null;
        }
        startActivityForResult(new Intent(this, RPTransferActivity.class).putExtra("red_packet_info", info), REQUEST_CODE_RED_PACKET);
    }

    /** 群二维码 */
    public void showQR(View view) {
        startActivity(new Intent(this, GroupQRImageActivity.class).putExtra("groupId", toChatUsername));
    }

    /**
     * Only the body is copied into a new message to the current peer. Text keeps its string;
     * anything else is resent as an image from its local path with the send-original flag off. An
     * unknown id returns silently.
     */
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
            // Expects the picked file path in the extra "path".
            sendMessage(EMMessage.createImageSendMessage(data.getStringExtra("path"), false, toChatUsername));
        } else if (requestCode == REQUEST_CODE_RED_PACKET && resultCode == Activity.RESULT_OK && data != null) {
            // A group result sends a text with the greeting. A single-chat result sends a text
            // with the amount and attaches the amount and time as attributes, which the row click
            // handler reads back.
            if (chatType == Constant.CHATTYPE_GROUP) {
                RedPacketInfo info = data.getParcelableExtra("red_packet_info");
                sendMessage(EMMessage.createTxtSendMessage(getString(R.string.chat_red_packet, info.redPacketGreeting), toChatUsername));
            } else {
                String amount = data.getStringExtra("money_transfer_amount");
                EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.chat_transfer, amount), toChatUsername);
                message.setAttribute("money_transfer_amount", amount);
                message.setAttribute("money_transfer_time", data.getStringExtra("money_transfer_time"));
                sendMessage(message);
            }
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
