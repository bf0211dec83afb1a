/*
 * Builds a texture image by drawing a Drawable into a bitmap at its intrinsic size, with the
 * Drawable's state picked from mState. The file and resource constructors only load a Drawable and
 * pass it to the first constructor.
 */
package com.fenvalio.maps.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

/**
 * Texture of a Drawable, an image resource, or a PNG asset named bare (read from the asset
 * folder of the screen density, as MapIcon does).
 */
public class UtilTextureDrawable extends UtilTextureBase {
	/**
	 * Indexed by mState: 0 plain, 1 pressed, 2 selected, 3 focused.
	 */
	private static final int[][] STATES = { {}, { android.R.attr.state_pressed },
			{ android.R.attr.state_selected }, { android.R.attr.state_focused } };
	private Drawable mDrawable;

	public UtilTextureDrawable(Context context, Drawable drawable, BoundType type) {
		super(type);
		mDrawable = drawable;
		if (drawable != null) {
			Rect b = drawable.getBounds();
			// The intrinsic size is used when it is positive; drawables that report -1 fall back
			// to their bounds. A null drawable leaves the size at 0, so DrawTexture never builds a
			// texture from it.
			mWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : b.width();
			mHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : b.height();
		}
	}

	public UtilTextureDrawable(Context context, String file, BoundType type) {
		this(context, asset(context, file), type);
	}

	public UtilTextureDrawable(Context context, int resId, BoundType type) {
		this(context, context.getResources().getDrawable(resId), type);
	}

	private static Drawable asset(Context context, String file) {
		Bitmap bmp = UtilsBitmap.decodeAssetFile(context,
				DeviceInfo.getAssetPath(DeviceInfo.getResDensity(context)) + file);
		// A missing or unreadable asset gives a null Drawable, and so a zero-size texture that is
		// never drawn.
		return bmp == null ? null : new BitmapDrawable(context.getResources(), bmp);
	}

	@Override
	protected Bitmap createBitmap() {
		if (mDrawable == null)
			return null;
		Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Rect old = new Rect(mDrawable.getBounds());
		int[] oldState = mDrawable.getState();
		// A state outside 0 to 3 draws the plain state.
		mDrawable.setState(STATES[mState < 0 || mState > 3 ? 0 : mState]);
		mDrawable.setBounds(0, 0, mWidth, mHeight);
		mDrawable.draw(new Canvas(bmp));
		// The bounds and state are put back afterwards, so drawing into the bitmap leaves the
		// Drawable as it was found.
		mDrawable.setBounds(old);
		mDrawable.setState(oldState);
		return bmp;
	}
}
