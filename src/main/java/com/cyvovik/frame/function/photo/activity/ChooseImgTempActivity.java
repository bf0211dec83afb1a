/*
 * Builds a list of up to eight images, from the camera or from the photo wall, and shows them in a
 * grid. The cell after the last image adds a new one. The list and its adapter are static, so the
 * photo wall and zoom screens work on the same list object. Photo wall picks come back as a
 * "receiver.select.img.success" broadcast holding paths; initData appends them and initXml
 * rebuilds the grid. Camera shots come back through onActivityResult, which appends the saved
 * path, adds the file to the system gallery and rebuilds the grid. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.cyvovik.frame.function.photo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.cyvovik.frame.function.TransferAlbum;
import com.cyvovik.frame.function.activity.BaseActionBarActivity;
import com.cyvovik.frame.function.photo.adapter.ImagePublishAdapter;
import com.cyvovik.frame.function.photo.bean.ImageItem;
import com.cyvovik.frame.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片临时界面
 */

public class ChooseImgTempActivity extends BaseActionBarActivity implements OnClickListener{
	private GridView choose_img_gridview;

	/**
	 * 拍照 还是 选择 照片
	 */
	private static final int TAKE_PHOTO = 1000;
	private static final int CHOOSE_PHOTO = 1001;
	/**
	 * Holds the paths from the latest success broadcast; initData appends each one to mDataList.
	 */
	private ArrayList<String> img_path;
	private StringBuffer temp_img = new StringBuffer();
	/**
	 * Static so notifyDataChanged can refresh the grid without a reference to this activity. It is
	 * replaced each time initXml runs.
	 */
	public static ImagePublishAdapter imagePublishAdapter;
	/**
	 * Static list shared with other screens; it can be null until the first add or pick creates
	 * it.
	 */
	public static List<ImageItem> mDataList;
	private ChooseImgReceiver chooseImgReceiver;

	private Uri cameraUri;
	/**
	 * file and path are set in takePhoto and read in onActivityResult to link the camera result to
	 * the file it wrote.
	 */
	private File file;
	private String path = "";

	/**
	 * Read only in the add-cell click: while it is 0 the source dialog opens, otherwise the camera
	 * starts at once.
	 */
	private int img_count =  0;
	
	@Override
	protected void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);

		setContentView(R.layout.activity_choose_img_temp);
		// initData runs before initXml so the first adapter already holds any paths. The receiver
		// is registered last.
		initData();
		initXml();
		initReceiver();
	}
	
	private void initReceiver() {
		chooseImgReceiver = new ChooseImgReceiver();
		// The filter accepts two actions, but the receiver acts only on the success action.
		IntentFilter filter = new IntentFilter("receiver.select.img");
		filter.addAction("receiver.select.img.success");
		registerReceiver(chooseImgReceiver, filter);
	}

	private void initXml() {
		choose_img_gridview = (GridView) findViewById(R.id.choose_img_gridview);
		choose_img_gridview
				.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A new adapter is created over the current list each time, because initXml runs again
		// after every addition.
		imagePublishAdapter = new ImagePublishAdapter(this,mDataList);
		/** 最后添加一个加号的ImageItem对象在图片列表的最后 */
		choose_img_gridview.setAdapter(imagePublishAdapter);
		choose_img_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to the list size (0 when the list is null) is the add cell.
				// For example, with 3 images, positions 0–2 open the zoom view and position 3 adds
				// an image.
				if (position == (mDataList == null ? 0 : mDataList.size())) {
					if (mDataList == null) {
						mDataList = new ArrayList<ImageItem>();
					}
					if(img_count == 0){
						showDialog();//选择图片类型
					}else{
						if (mDataList == null) {
							mDataList = new ArrayList<ImageItem>();
						} else if (mDataList.size() < 8) {
							takePhoto();
						} else {
							ToastUtil.showL(
									ChooseImgTempActivity.this,
									getResources().getString(
											R.string.choose_img_max)
											+ "8"
											+ getResources().getString(
													R.string.img_count));
						}
					}
				} else {
					// Tapping an image opens the zoom view with the whole list and the index that
					// was tapped.
					Intent intent = new Intent(ChooseImgTempActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("img_list",
							(Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					ChooseImgTempActivity.this.startActivity(intent);
				}
			
			}
		});

	}

	@Override
	public void onClick(View view) {
	}


	private void showDialog() {
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(ChooseImgTempActivity.this).inflate(
				R.layout.choose_img_style, null);
		dialog.setTitle(getResources().getString(R.string.choose_img_style));
		dialog.setContentView(view);
		TextView choose_img_textview = (TextView) view
				.findViewById(R.id.choose_img_style_camera_text);
		TextView choose_img_from_book = (TextView) view
				.findViewById(R.id.choose_img_style_album_text);
		choose_img_textview.setOnClickListener(new OnClickListener() {// 拍照
					@Override
					public void onClick(View v) {
						if (mDataList == null) {
							mDataList = new ArrayList<ImageItem>();
						} else if (mDataList.size() < 8) {
							takePhoto();
						} else {
							ToastUtil.showL(
									ChooseImgTempActivity.this,
									getResources().getString(
											R.string.choose_img_max)
											+ "8"
											+ getResources().getString(
													R.string.img_count));
						}
						dialog.dismiss();
					}
				});
		choose_img_from_book.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
				        Intent intent = new Intent(ChooseImgTempActivity.this, PhotoWallActivity.class);
				        // "count" is the number of free slots; for example, with 3 images the
				        // photo wall gets 5.
				        intent.putExtra("count", (8 -mDataList.size()) );
						intent.putExtra("img_list",(Serializable) mDataList);
				        ChooseImgTempActivity.this.startActivity(intent);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void takePhoto() {

		// Taking a photo needs mounted external storage; otherwise a toast appears and no capture
		// starts.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			ToastUtil.showL(ChooseImgTempActivity.this,
					getResources().getString(R.string.sdcard_unusual));
			return;
		}

		// 跳转到照相
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, inside an "app" folder at the root of
		// external storage.
		file = new File(Environment.getExternalStorageDirectory() + "/app/",
				System.currentTimeMillis() + ".jpg");

		if (!file.exists()) {
			// mkdirs creates the "app" folder the first time a photo is taken.
			file.getParentFile().mkdirs();
		} else if (file.exists()) {
			file.delete();
		}

		// The path is saved before the camera starts so the result handler can add it.
		// EXTRA_OUTPUT makes the camera write the full image to cameraUri.
		path = file.getPath();
		cameraUri = TransferAlbum.getUriForFile(this, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, TAKE_PHOTO);

	}

	public static void notifyDataChanged() {
		imagePublishAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only camera results are handled here. An item is added only when the camera returned
		// RESULT_OK, the list is below eight and a path was saved.
		if (requestCode == TAKE_PHOTO) {
			if (mDataList == null) {
				mDataList = new ArrayList<ImageItem>();
			}
			if (mDataList.size() < 8 && resultCode == RESULT_OK
					&& !TextUtils.isEmpty(path)) {

				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
				insertIntoGallery(file);
				// Rebuilding the adapter makes the new image appear in the grid.
				initXml();
			}

		}
	}

	private void insertIntoGallery(File file) {
		// 插入系统图库后按缩放比例读入图片
		try {
			// insertImage copies the file into MediaStore and returns a content URI string.
			// getPath turns that URI into a file path, and lessenUriImage decodes a scaled copy. A
			// FileNotFoundException from insertImage is printed and otherwise ignored.
			lessenUriImage(getPath(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), null, null))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle. The path is read from the DATA
		// column of the first row.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Decodes in two passes: first only the bounds, then with a sample size of height/320 rounded
	 * down, at least 1. For example, a height of 1280 gives 4, so the result is about 320 pixels
	 * high. A height of 300 gives 0, which becomes 1.
	 */
	public static final Bitmap lessenUriImage(String path) {

		BitmapFactory.Options bitopt = new BitmapFactory.Options();
		bitopt.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
		// filled in.
		Bitmap bit = BitmapFactory.decodeFile(path, bitopt);

		// h是原图的高
		int h = bitopt.outHeight;

		bitopt.inJustDecodeBounds = false;
		int be = (int) (h / (float) 320);
		if (be <= 0)
			be = 1;
		bitopt.inSampleSize = be;// 设置缩放比例
		// 重新读入图片
		bit = BitmapFactory.decodeFile(path, bitopt);

		int w = bit.getWidth();
		int hh = bit.getHeight();
		System.out.println(w + " " + hh);

		return bit;
	}

	private void initData(){
		// initData only appends and never clears mDataList, so images already in the list stay.
		if(img_path!=null){
			if(mDataList == null){
				mDataList = new ArrayList<ImageItem>();
			}
			for(int i = 0 ;i<img_path.size();i++){
				ImageItem item = new ImageItem();
				item.setSourcePath(img_path.get(i));
				mDataList.add(item);
			}
		}
	}

	/**
	 * 接受选择图片
	 */
	private class ChooseImgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null){
				return;
			}
			String action = intent.getAction();
			if("receiver.select.img.success".equals(action)){
				img_path = new ArrayList<String>();
				// The list from the "chooseimglist" extra replaces img_path before initData
				// appends its entries.
				img_path = intent.getStringArrayListExtra("chooseimglist");
				initData();
				initXml();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate; without it the receiver would
		// outlive the activity.
		unregisterReceiver(chooseImgReceiver);
	}
}
