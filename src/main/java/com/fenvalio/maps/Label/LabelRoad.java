/*
 * A road label made of one bitmap per character, so each glyph can sit on its own point along the
 * road. loadBitmap fills the parallel bitmap and bound lists, draw places each glyph, and release
 * recycles the bitmaps.
 */
package com.fenvalio.maps.Label;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

class LabelRoad extends LabelObject {
	private ArrayList<Bitmap> mBitmaps;
	private ArrayList<Rect> mBounds;

	public LabelRoad(String mTitle, LabelFont mFont, int mFormat) {
		this.mTitle = mTitle;
		this.mFont = mFont;
		this.mFormat = mFormat;
		mUse = true;
		mBitmaps = new ArrayList<Bitmap>();
		mBounds = new ArrayList<Rect>();
	}

	void loadBitmap(MapText text) {
		if (hasBitmap())
			return;

		int len = mTitle.length();
		for (int i = 0; i < len; i++) {
			String str = mTitle.substring(i, i + 1);
			Rect bound = new Rect();
			Bitmap bitmap = text.createTextBitmap(str, mFont, mFormat, bound);
			mBounds.add(bound);
			mBitmaps.add(bitmap);
		}
	}

	boolean hasBitmap() {
		return mBitmaps.size() > 0;
	}

	/**
	 * position holds one x,y pair per character, so it needs at least twice the title length in
	 * entries; each glyph is centred on its point.
	 */
	void draw(int position[]) {

		int len = mTitle.length();
		for (int i = 0; i < len; i++) {
			Bitmap bitmap = mBitmaps.get(i);
			Rect bound = mBounds.get(i);
			int x = position[i * 2];
			int y = position[i * 2 + 1];
			drawTexture(bitmap, x, y, -bound.width() / 2, -bound.height() / 2);
		}

	}

	void release() {
		super.release();
		int size = mBitmaps.size();
		for (int i = 0; i < size; i++) {
			Bitmap bitmap = mBitmaps.get(i);
			bitmap.recycle();
		}

		mBitmaps.clear();
	}
}
