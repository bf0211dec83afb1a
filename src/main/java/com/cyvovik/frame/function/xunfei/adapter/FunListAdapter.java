/*
 * Shows a list of FunList.FunModel entries, one row per entry, with its getName text in a view
 * inflated from fun_list_item. Rows are reused through convertView, so after the first inflation
 * each call only sets the text.
 */
package com.cyvovik.frame.function.xunfei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.cyvovik.frame.function.xunfei.model.FunList;

import java.util.List;

/**
 * 功能模块列表：每行显示模块名称
 */
public class FunListAdapter extends BaseAdapter {
    private final Context context;
    private final List<FunList.FunModel> list;

    public FunListAdapter(Context context, List<FunList.FunModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is not checked, so a null list throws here.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fun_list_item, parent, false);
        }
        ((TextView) view).setText(list.get(i).getName());
        return view;
    }
}
