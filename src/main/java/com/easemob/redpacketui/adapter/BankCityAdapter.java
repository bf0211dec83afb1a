/*
 * List adapter over BankInfo items, one built-in single-text row each showing bankName; setData
 * swaps the list and redraws.
 */
package com.easemob.redpacketui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of province, city or branch names.
 */
public class BankCityAdapter extends BaseAdapter {
    private List<BankInfo> data = new ArrayList<>();

    public BankCityAdapter(int eventTag) {
    }

    public void setData(List<BankInfo> data) {
        // Null becomes an empty list, so getCount gives 0 instead of throwing; a given list is
        // kept as is, not copied.
        this.data = data == null ? new ArrayList<BankInfo>() : data;
        notifyDataSetChanged();
    }

    public List<BankInfo> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the cast holds because simple_list_item_1 is a single
        // TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(data.get(position).bankName);
        return view;
    }
}
