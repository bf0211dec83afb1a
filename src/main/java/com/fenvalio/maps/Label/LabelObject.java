/*
 * Base for cached label images: subclasses build their bitmaps through MapText and recycle them in
 * release, and drawTexture passes each bitmap to the native side.
 */
package com.fenvalio.maps.Label;

import android.graphics.Bitmap;

import com.fenvalio.maps.AndroidJni;

abstract class LabelObject {
	String mTitle;
	int mFormat;
	LabelFont mFont;

	boolean mUse;

	void release() {
		mUse = false;
	}

	abstract boolean hasBitmap();

	abstract void loadBitmap(MapText text);

	/**
	 * This label's own title and font must be non-null; a null argument gives false.
	 */
	boolean equals(String title, LabelFont font, int format) {
		return title != null && font != null && mTitle.equals(title)
				&& mFont.equals(font) && mFormat == format;
	}

	void drawTexture(Bitmap bitmap, int x, int y, int offsetX, int offsetY) {
		AndroidJni.FlushLableTexture(bitmap, x, y, offsetX, -bitmap.getHeight() - offsetY);
	}
}
