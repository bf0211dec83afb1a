/*
 * Loads two POI icon sheets from density-specific assets, cuts each into separate square bitmaps,
 * and serves them by index, choosing the second sheet when the map scale is below 12. The icon
 * size comes from the first sheet and is passed to native code during construction. release
 * recycles the cut pieces, and createIconBitmap254 draws a filled circle using the same bitmap
 * sizing.
 */
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

import java.util.ArrayList;

class MapIcon {

	/**
	 * Icons per row in each sheet; the sheet width divided by this gives the icon size.
	 */
	private static final int ICON_LINE_COUNT = 14;
	private ArrayList<Bitmap> mPoiBmp1;
	private ArrayList<Bitmap> mPoiBmp2;
	private int mIconSize = 0;
	private Paint mPaint = new Paint();
	static final int ICON_254 = 254;

	MapIcon(Context context) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setARGB(255, 40, 104, 244);

		String path = DeviceInfo.getAssetPath(DeviceInfo.getResDensity(context));

		mPoiBmp1 = new ArrayList<Bitmap>();
		Bitmap bitmap1 = UtilsBitmap.decodeAssetFile(context, path
				+ "poiicon.png");
		if (bitmap1 != null) {
			mIconSize = splitBitmaps(bitmap1, mPoiBmp1);
			bitmap1.recycle();
		}

		mPoiBmp2 = new ArrayList<Bitmap>();
		Bitmap bitmap2 = UtilsBitmap.decodeAssetFile(context, path
				+ "poiicon2.png");
		if (bitmap2 != null) {
			splitBitmaps(bitmap2, mPoiBmp2);
			bitmap2.recycle();
		}

		AndroidJni.SetPoiIconSize(mIconSize);
	}

	public void release() {
		// Walking backwards keeps the remaining indices valid while entries are removed.
		for (int i = mPoiBmp1.size() - 1; i >= 0; i--) {
			mPoiBmp1.get(i).recycle();
			mPoiBmp1.remove(i);
		}

		for (int i = mPoiBmp2.size() - 1; i >= 0; i--) {
			mPoiBmp2.get(i).recycle();
			mPoiBmp2.remove(i);
		}
	}

	private static int splitBitmaps(Bitmap bitmap, ArrayList<Bitmap> list) {
		int iconSize = 0;
		list.clear();
		if (bitmap != null) {
			// For example, a sheet 448 wide and 96 high gives size 32 and 3 rows of 14, so 42
			// icons.
			iconSize = bitmap.getWidth() / ICON_LINE_COUNT;
			int exp = MapLabelMan.getMinExp(iconSize);
			int count = (bitmap.getHeight() / iconSize) * ICON_LINE_COUNT;

			for (int i = 0; i < count; i++) {
				list.add(createIcon(bitmap, i, iconSize, exp));
			}
		}

		return iconSize;
	}

	private static Bitmap createIcon(Bitmap bitmap, int n, int iconSize, int exp) {
		if (iconSize == 0) {
			return null;
		}

		// Icon n sits at row n/14 and column n%14, so n=17 with size 32 copies (96,32)-(128,64)
		// into the top-left of an exp-by-exp bitmap.
		Bitmap bmp = Bitmap.createBitmap(exp, exp, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		int i = n / ICON_LINE_COUNT;
		int j = n % ICON_LINE_COUNT;
		int top = i * iconSize;
		int left = j * iconSize;
		Rect src = new Rect(left, top, left + iconSize, top + iconSize);
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(bitmap, src, dst, null);
		return bmp;
	}

	private ArrayList<Bitmap> getSrcBitmap() {
		int scale = AndroidJni.GetMapScale();
		if (scale < 12) {
			return mPoiBmp2;
		}
		return mPoiBmp1;
	}

	/**
	 * Returns the first sheet's size for any index that is valid in the current sheet, and 0
	 * otherwise.
	 */
	int getIconSize(int n) {
		ArrayList<Bitmap> list = getSrcBitmap();
		if (n >= 0 && n < list.size()) {
			return mIconSize;
		}
		return 0;
	}

	Bitmap getIconBitmap(int n) {
		ArrayList<Bitmap> list = getSrcBitmap();
		if (n >= 0 && n < list.size()) {
			return list.get(n);
		}
		return null;
	}

	Bitmap createIconBitmap254(int iconSize) {
		int exp = MapLabelMan.getMinExp(iconSize);
		Bitmap bmp = Bitmap.createBitmap(exp, exp, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Halving uses integer division, so a size of 33 gives radius 16 and centre (16,16).
		float half = iconSize / 2;
		canvas.drawCircle(half, half, half, mPaint);
		return bmp;
	}
}
