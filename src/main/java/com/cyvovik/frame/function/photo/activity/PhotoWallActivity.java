/*
 * Queries MediaStore for every image file path, newest first, shows them in a grid and toggles
 * selection on tap up to count images, which is 8 when the intent gives no count. Selected cells
 * get a different background. Confirming sends the selected paths in a broadcast limited to this
 * app's package and closes the screen.
 */
package com.cyvovik.frame.function.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.cqpaxc.R;

import com.cyvovik.frame.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 相册图片墙：列出手机里的图片，最多选 count 张，确定后以广播 receiver.select.img.success
 * （chooseimglist）交回选择图片界面
 */
public class PhotoWallActivity extends Activity {
    private ArrayList<String> allPaths = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_wall);
        count = getIntent().getIntExtra("count", 8);
        // Only the DATA column is read, so each row gives a file path; a null cursor leaves the
        // wall empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                allPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = (GridView) findViewById(R.id.photo_wall_grid);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, allPaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are fixed squares sized by the choose_img_cell dimension; a recycled view
                // may have shown another path, so its background and picture are set again each
                // time.
                int side = getResources().getDimensionPixelSize(R.dimen.choose_img_cell);
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(6, 6, 6, 6);
                image.setBackgroundResource(selected.contains(getItem(position)) ? R.color.capture_selected : R.color.capture_cell);
                // Thumbnails come from ChooseImgTempActivity.lessenUriImage, called on the UI
                // thread each time a cell is bound.
                image.setImageBitmap(ChooseImgTempActivity.lessenUriImage(getItem(position)));
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPaths.get(position);
                // Tapping a selected path always deselects it; adding beyond count shows the limit
                // toast, built from the maximum text, the number and the count text, and leaves
                // the selection as it was.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= count) {
                    ToastUtil.showS(PhotoWallActivity.this, getString(R.string.choose_img_max) + count + getString(R.string.img_count));
                } else {
                    selected.add(path);
                }
                // Redrawing every cell keeps the backgrounds in step with the new selection.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.photo_wall_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("receiver.select.img.success");
                // Setting the package keeps the broadcast inside this app, so only this app's
                // receiver for receiver.select.img.success gets the list.
                intent.setPackage(getPackageName());
                intent.putStringArrayListExtra("chooseimglist", selected);
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
