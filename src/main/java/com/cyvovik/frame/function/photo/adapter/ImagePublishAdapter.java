/*
 * Feeds a grid with one square cell per ImageItem plus a trailing add cell. getCount is the list
 * size plus one, and getItem, getItemViewType and getView each compare the position with size() to
 * tell the two kinds of cell apart. Image cells show a scaled-down bitmap of the item's
 * sourcePath, loaded by ChooseImgTempActivity.lessenUriImage. The adapter keeps the caller's list
 * itself rather than a copy, so changes the caller makes to it appear on the next refresh of the
 * grid.
 */
package com.cyvovik.frame.function.photo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.cyvovik.frame.function.photo.activity.ChooseImgTempActivity;
import com.cyvovik.frame.function.photo.bean.ImageItem;

import java.util.List;

/**
 * 发布图片的网格：每张图一格，最后一格是加号（点它添加图片）
 */
public class ImagePublishAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> dataList;

    public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * A null list counts as empty, so the grid still shows the lone add cell. For example, three
     * items give image cells at positions 0 to 2 and the add cell at 3.
     */
    private int size() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getCount() {
        return size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so null is returned for it.
        return position < size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the grid's view recycling apart, so a convertView handed to getView
        // is of the same kind as the cell it becomes, which the casts to TextView and ImageView
        // below rely on.
        return position < size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both kinds of cell are squares whose side is the choose_img_cell dimension, in pixels.
        int side = context.getResources().getDimensionPixelSize(R.dimen.choose_img_cell);
        if (position == size()) {
            TextView add = convertView != null ? (TextView) convertView : new TextView(context);
            add.setLayoutParams(new AbsListView.LayoutParams(side, side));
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(context.getResources().getColor(R.color.capture_text));
            add.setBackgroundResource(R.color.capture_cell);
            return add;
        }
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
        image.setLayoutParams(new AbsListView.LayoutParams(side, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The bitmap is decoded again on every call, even when a recycled view is reused.
        image.setImageBitmap(ChooseImgTempActivity.lessenUriImage(dataList.get(position).sourcePath));
        return image;
    }
}
