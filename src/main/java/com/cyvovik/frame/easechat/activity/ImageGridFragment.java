/*
 * Builds a three-column grid of images from the device's external media store, newest first.
 * Tapping an image returns its file path as the host activity's result and finishes that activity.
 * The query runs once when the view is created. The adapter and the click listener share one path
 * list, so a grid position maps straight to a path.
 */
package com.cyvovik.frame.easechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 手机图片网格，点选一张后以 extra "path" 返回给宿主 Activity */
public class ImageGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<>();
        // Only the file-path column is read. A null cursor leaves the grid empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
            cursor.close();
        }
        // Cells are square, one third of the screen width on each side. For example, a 1080 px
        // wide screen gives 360 px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and Glide loads the current item's file into each
                // one.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(ImageGridFragment.this).load(new File(getItem(position))).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host receives RESULT_OK with the path and is finished straight away.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("path", paths.get(position)));
                getActivity().finish();
            }
        });
        return grid;
    }
}
