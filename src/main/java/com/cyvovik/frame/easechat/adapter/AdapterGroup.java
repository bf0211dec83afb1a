/*
 * Adapts a list of groups to the platform one-line row, writing each group's name into the row's
 * text view. ArrayAdapter handles view recycling and the item list.
 */
package com.cyvovik.frame.easechat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;

import java.util.List;

/** 群组列表：每行显示群名 */
public class AdapterGroup extends ArrayAdapter<EMGroup> {

    public AdapterGroup(Context context, int res, List<EMGroup> groups) {
        super(context, android.R.layout.simple_list_item_1, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getGroupName());
        return view;
    }
}
