/*
 * Renders friend-request rows and lets the user accept a pending one. Tapping the enabled button
 * accepts the invitation on the server, marks both the in-memory message and its database row
 * AGREED, and redraws, so the button becomes the disabled agreed label. The DAO is built from the
 * adapter's context, so it writes to the files of the user logged in at that moment.
 */
package com.cyvovik.frame.easechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.bumptech.glide.Glide;
import com.cyvovik.frame.cache.db.InviteMessgeDao;
import com.cyvovik.frame.easechat.bean.InviteMessage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/** 好友申请列表：头像、名字、理由和“同意”按钮 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
    private final InviteMessgeDao dao;

    public NewFriendsMsgAdapter(Context context, int res, List<InviteMessage> msgs) {
        super(context, R.layout.em_row_invite_msg, msgs);
        dao = new InviteMessgeDao(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused. Every field and the click listener are set again for each row, so
        // nothing from the previous item remains.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.em_row_invite_msg, parent, false);
        final InviteMessage msg = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(msg.getName() != null ? msg.getName() : msg.getFrom());
        ((TextView) view.findViewById(R.id.message)).setText(msg.getReason());
        // The default avatar shows until the head image loads.
        Glide.with(getContext()).load(msg.getHeadUrl()).placeholder(R.drawable.em_default_avatar).into((ImageView) view.findViewById(R.id.avatar));
        final Button agree = (Button) view.findViewById(R.id.agree);
        // Only BEINVITEED rows can be accepted; any other status disables the button.
        boolean invited = msg.getStatus() == InviteMessage.InviteMessageStatus.BEINVITEED;
        agree.setEnabled(invited);
        agree.setText(invited ? R.string.agree : R.string.Has_agreed_to);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
                    // Local state changes only after the server call succeeds. On failure the row
                    // stays pending and a toast is shown.
                    msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                    dao.updateStatus(msg.getId(), InviteMessage.InviteMessageStatus.AGREED);
                    notifyDataSetChanged();
                } catch (HyphenateException e) {
                    Toast.makeText(getContext(), R.string.Agree_with_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
