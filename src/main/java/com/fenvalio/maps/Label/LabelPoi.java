/*
 * A point-of-interest label that pairs an icon with a one- or two-line text bitmap. loadBitmap
 * renders the text once and records its size in mBound. draw uses GetLablePosition to place the
 * text relative to the icon around the point, and release recycles both bitmaps.
 */
package com.fenvalio.maps.Label;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

class LabelPoi extends LabelObject {
	private Bitmap mBitmap;
	private Bitmap mBitmapIcon;
	private Rect mBound;
	private int mDivPos;

	LabelPoi(String title, LabelFont font, int format, int divPos) {
		mTitle = title;
		mFont = font;
		mFormat = format;
		mUse = true;
		mDivPos = divPos;
		mBound = new Rect();
	}

	void loadBitmap(MapText text) {
		if (hasBitmap())
			return;
		mBitmap = text.createTextBitmap(getTitles(mTitle, mDivPos), mFont, mFormat, mBound);
	}

	void setBitmapIcon(Bitmap bmp) {
		mBitmapIcon = bmp;
	}

	Bitmap getBitmapIcon() {
		return mBitmapIcon;
	}

	boolean hasBitmap() {
		return mBitmap != null;
	}

	void draw(int position[], Bitmap bmp, int iconSize) {
		int ipos[] = new int[2];
		int tsize[] = new int[2];
		int toff[] = new int[2];
		tsize[0] = mBound.width();
		tsize[1] = mBound.height();
		GetLablePosition(mFormat, iconSize, ipos, tsize, toff);

		// The icon is centred on the point, and the text offset is its spot in the combined box
		// minus the icon's spot. For example, HCENTER with text 40 wide and icon 20 gives
		// half-width 20, text 0 and icon 10, so an x offset of -20 centres the text.
		if (bmp != null)
			drawTexture(bmp, position[0], position[1], -iconSize / 2, -iconSize / 2);
		if (mBitmap != null)
			drawTexture(mBitmap, position[0], position[1], toff[0] - ipos[0] - iconSize / 2, toff[1] - ipos[1]
					- iconSize / 2);
	}

	void release() {
		super.release();
		if (mBitmap != null) {
		    mBitmap.recycle();
		    mBitmap = null;
		}
		if (mBitmapIcon != null) {
		    mBitmapIcon.recycle();
		    mBitmapIcon = null;
		}
	}

	/**
	 * A positive divPos splits the title into two lines at that index, so 4 turns "ParkGate" into
	 * "Park" and "Gate"; divPos must not exceed the length.
	 */
	static ArrayList<String> getTitles(String str, int divPos) {
		ArrayList<String> strs = new ArrayList<String>();
		if (divPos > 0) {
			strs.add(str.substring(0, divPos));
			strs.add(str.substring(divPos, str.length()));
		} else {
			strs.add(str);
		}
		return strs;
	}

	/**
	 * Centred axes take the larger of text and icon, and other axes add the two. Text 40 wide with
	 * icon 20 gives 40 with HCENTER and 60 without.
	 */
	static Rect getLableBound(int format, Rect src, int iconSize) {
		Rect bound = new Rect();

		if ((format & LabelFont.HCENTER) != 0) {
			bound.right = Math.max(src.width(), iconSize);
		} else {
			bound.right = src.width() + iconSize;
		}

		if ((format & LabelFont.VCENTER) != 0) {
			bound.bottom = Math.max(src.height(), iconSize);
		} else {
			bound.bottom = src.height() + iconSize;
		}
		return bound;
	}

	/**
	 * HCENTER takes priority over RIGHT, and RIGHT puts the icon after the text while the default
	 * puts the text after the icon. Vertically, BOTTOM puts the icon below the text and the
	 * default puts the text below the icon.
	 */
	static void GetLablePosition(int format, int iconSize, int iconPos[], int textSize[],
			int textPos[]) {
		if ((format & LabelFont.HCENTER) != 0) {
			int width = Math.max(textSize[0], iconSize) / 2;
			textPos[0] = width - textSize[0] / 2;
			iconPos[0] = width - iconSize / 2;
		} else if ((format & LabelFont.RIGHT) != 0) {
			textPos[0] = 0;
			iconPos[0] = textSize[0];
		} else {
			textPos[0] = iconSize;
			iconPos[0] = 0;
		}

		if ((format & LabelFont.VCENTER) != 0) {
			int height = Math.max(textSize[1], iconSize) / 2;
			textPos[1] = height - textSize[1] / 2;
			iconPos[1] = height - iconSize / 2;
		} else if ((format & LabelFont.BOTTOM) != 0) {
			textPos[1] = 0;
			iconPos[1] = textSize[1];
		} else {
			textPos[1] = iconSize;
			iconPos[1] = 0;
		}
	}
}
