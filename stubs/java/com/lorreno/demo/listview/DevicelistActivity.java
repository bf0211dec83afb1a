// Stand-in for the camera platform's device list screen: the channels of the logged-in account; a row opens its accessories.
package com.lorreno.demo.listview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.manager.APDListActivity;

import java.util.List;

public class DevicelistActivity extends Activity {
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelInfo c = (ChannelInfo) parent.getItemAtPosition(position);
                startActivity(new Intent(DevicelistActivity.this, APDListActivity.class).putExtra("deviceId", c.deviceId));
            }
        });
        Business.getInstance().getChannelList(new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    listView.setAdapter(new ArrayAdapter<>(DevicelistActivity.this, android.R.layout.simple_list_item_1, (List<ChannelInfo>) msg.obj));
                } else {
                    Toast.makeText(DevicelistActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
