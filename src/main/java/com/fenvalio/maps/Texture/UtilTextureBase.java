package com.fenvalio.maps.Texture;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Label.MapLabelMan;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image drawn by the engine as a texture at a screen point. The BoundType tells where the point
 * sits on the image; the offset shifts it and the deflat pads the tap area. The native texture is
 * made on the first draw and remade after Release or a change of content.
 */
public abstract class UtilTextureBase {

	public enum BoundType {
		BOUND_TYPE_INIT, BOUND_TYPE_CENTER, BOUND_TYPE_BOTTOM_CENTER, BOUND_TYPE_LEFTTOP, BOUND_TYPE_LEFTBOTTOM
	}

	protected BoundType mBoundType;
	protected int mWidth;
	protected int mHeight;
	protected int mState;
	/**
	 * Native texture handle; 0 means none is made yet.
	 */
	private long mTexture;
	private int mOffsetX, mOffsetY;
	private final Rect mDeflat = new Rect();

	protected UtilTextureBase(BoundType type) {
		// A null type falls back to BOUND_TYPE_INIT, which getBound treats like
		// BOUND_TYPE_LEFTTOP.
		mBoundType = type == null ? BoundType.BOUND_TYPE_INIT : type;
	}

	/** The image of the texture at mWidth x mHeight, or null when there is none. */
	protected abstract Bitmap createBitmap();

	/**
	 * Safe to call repeatedly; the next DrawTexture makes the texture again.
	 */
	public void Release() {
		if (mTexture != 0) {
			AndroidJni.ReleaseTexture(mTexture);
			mTexture = 0;
		}
	}

	public void setOffset(int x, int y) {
		mOffsetX = x;
		mOffsetY = y;
	}

	public void setDeflat(int left, int top, int right, int bottom) {
		mDeflat.set(left, top, right, bottom);
	}

	public void setState(int state) {
		// Only a real change drops the texture, so the next draw rebuilds the image in the new
		// state.
		if (state != mState) {
			mState = state;
			Release();
		}
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/** Screen rectangle of the image when drawn at pt. */
	public Rect getBound(Point pt) {
		// Example for a 40 x 20 image at (100, 100): CENTER gives left 80, top 90; BOTTOM_CENTER
		// gives left 80, top 80; LEFTTOP gives left 100, top 100.
		int left = pt.x, top = pt.y;
		switch (mBoundType) {
		case BOUND_TYPE_CENTER:
			left -= mWidth / 2;
			top -= mHeight / 2;
			break;
		case BOUND_TYPE_BOTTOM_CENTER:
			left -= mWidth / 2;
			top -= mHeight;
			break;
		case BOUND_TYPE_LEFTBOTTOM:
			top -= mHeight;
			break;
		default:
			break;
		}
		// The offset is added after the anchoring, in screen pixels.
		left += mOffsetX;
		top += mOffsetY;
		return new Rect(left, top, left + mWidth, top + mHeight);
	}

	/** Whether tap lies on the image drawn at anchor, its area padded by the deflat. */
	public boolean isTap(Point anchor, Point tap) {
		if (anchor == null || tap == null || mWidth <= 0 || mHeight <= 0)
			return false;
		Rect r = getBound(anchor);
		// The deflat pads each side outward; negative values shrink the tap area.
		r.set(r.left - mDeflat.left, r.top - mDeflat.top, r.right + mDeflat.right, r.bottom + mDeflat.bottom);
		return r.contains(tap.x, tap.y);
	}

	public void DrawTexture(GL10 gl, Point pt, float rotate) {
		DrawTexture(gl, pt.x, pt.y, rotate);
	}

	public void DrawTexture(GL10 gl, int x, int y, float rotate) {
		if (mTexture == 0) {
			// With no size or no image nothing is drawn and creation is retried on the next draw.
			Bitmap bmp = mWidth > 0 && mHeight > 0 ? createBitmap() : null;
			if (bmp == null)
				return;
			Bitmap bmp2N = MapLabelMan.create2NBitmap(bmp);
			mTexture = AndroidJni.CreateTexture(bmp2N);
			bmp2N.recycle();
			bmp.recycle();
		}
		Rect r = getBound(new Point(x, y));
		// The engine gets both the top-left corner and the given point along with the rotation.
		AndroidJni.DrawTexture(mTexture, r.left, r.top, x, y, rotate);
	}
}
