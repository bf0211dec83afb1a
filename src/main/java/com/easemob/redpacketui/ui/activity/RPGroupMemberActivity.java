/*
 * Builds a member list in onCreate and shows the nicknames in a plain ListView made in code. On a
 * tap it hands the chosen bean back with RESULT_OK and closes.
 */
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.utils.RPGroupMemberUtil;

import java.util.ArrayList;

/**
 * Chooses who gets a group packet: everyone (first row) or one member, from the host's member list.
 */
public class RPGroupMemberActivity extends Activity implements AdapterView.OnItemClickListener {
    private final ArrayList<RPUserBean> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This placeholder has only a nickname, taken from a string resource.
        RPUserBean all = new RPUserBean();
        all.userNickname = getString(R.string.tv_all_person);
        members.add(all);
        RPGroupMemberUtil.GroupMemberListener listener = RPGroupMemberUtil.getInstance().getGroupMemberListener();
        // Without a registered listener only the placeholder row shows; getGroupMember must return
        // a non-null list, as addAll needs one.
        if (listener != null) members.addAll(listener.getGroupMember(getIntent().getStringExtra("group_id")));
        ArrayList<String> names = new ArrayList<>();
        // names stays parallel to members, so a row position indexes both.
        for (RPUserBean member : members) names.add(member.userNickname);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<RPUserBean> chosen = new ArrayList<>();
        chosen.add(members.get(position));
        // The same bean goes back twice: alone under group_member and as a one-element list under
        // group_members.
        setResult(RESULT_OK, new Intent().putExtra("group_member", members.get(position)).putParcelableArrayListExtra("group_members", chosen));
        finish();
    }
}
