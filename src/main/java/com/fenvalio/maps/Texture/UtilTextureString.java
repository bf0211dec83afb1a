/*
 * Sizes a bitmap to the title in setTitle and paints it when the base class first needs the
 * texture: the background colour, then the outline stroke, then the fill. Only the first entry of
 * each colour array is used.
 */
package com.fenvalio.maps.Texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Texture of a one-line title in a font, with an outline stroke, at most maxWidth pixels wide.
 */
public class UtilTextureString extends UtilTextureBase {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int[] mColors;
	private final int[] mBackColors;
	private final int mMaxWidth;
	private final int mStroke;
	private final int[] mStrokeColors;
	private String mTitle;

	public UtilTextureString(Typeface typeface, int size, int[] colors, int[] backColors, int maxWidth, int lines,
			BoundType type, int stroke, int[] strokeColors) {
		super(type);
		mPaint.setTypeface(typeface);
		mPaint.setTextSize(size);
		mColors = colors;
		mBackColors = backColors;
		mMaxWidth = maxWidth;
		mStroke = stroke;
		mStrokeColors = strokeColors;
	}

	public void setTitle(String title) {
		// A null title, or one equal to the current title, keeps the current size and texture.
		if (title == null || title.equals(mTitle))
			return;
		mTitle = title;
		// Releasing the texture makes the next draw build a new image from the new title.
		Release();
		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		// The width is the text's width rounded up, plus the stroke on both sides, capped at
		// maxWidth: text 80.3 wide with stroke 2 gives 85, and a cap of 60 gives 60, cutting the
		// text off at the right edge.
		mWidth = Math.min((int) Math.ceil(mPaint.measureText(title)) + 2 * mStroke, mMaxWidth);
		// fm.top is negative, so bottom - top is the full line height; the stroke is added above
		// and below.
		mHeight = fm.bottom - fm.top + 2 * mStroke;
	}

	@Override
	protected Bitmap createBitmap() {
		if (mTitle == null)
			return null;
		Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (mBackColors != null && mBackColors.length > 0)
			canvas.drawColor(mBackColors[0]);
		// Baseline: with stroke 2 and fm.top -20, y is 22, so the top of the line starts stroke
		// pixels from the bitmap's top edge.
		float y = mStroke - mPaint.getFontMetricsInt().top;
		if (mStroke > 0 && mStrokeColors != null && mStrokeColors.length > 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mStroke);
			mPaint.setColor(mStrokeColors[0]);
			canvas.drawText(mTitle, mStroke, y, mPaint);
		}
		// The fill is drawn over the outline at the same origin; with no colours it is opaque
		// black.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColors != null && mColors.length > 0 ? mColors[0] : 0xFF000000);
		canvas.drawText(mTitle, mStroke, y, mPaint);
		return bmp;
	}
}
