/*
 * Keeps one texture per Drawable in a map and draws it at a screen point in an OpenGL frame. A
 * frame starts with beginDraw, which clears every item's reference flag. drawDrawable calls then
 * set the flag on what they draw, and endDraw releases the texture of each item left unflagged.
 * Released items stay in the map with a null texture, and the next drawDrawable of that Drawable
 * builds a fresh one.
 */
package com.fenvalio.android.Overlay;

import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class DrawableManager {

	private HashMap<Drawable, TextureItem>	mMap;
	
	public class TextureItem{
		private UtilTextureDrawable mTexture;
		private boolean mRef = false;
	}
	public DrawableManager() {
		mMap = new HashMap<Drawable, TextureItem>();
	}
	public void beginDraw() {
		Iterator<Drawable> keyIter = mMap.keySet().iterator();
		while (keyIter.hasNext()) {
			Drawable t = keyIter.next();
			mMap.get(t).mRef = false;
		}
	}
	public void endDraw() {
		Iterator<Drawable> keyIter = mMap.keySet().iterator();
		while (keyIter.hasNext()) {
			Drawable t = keyIter.next();
			TextureItem ti = mMap.get(t);
			// Unlike the text cache, the entry stays in the map; only its texture is released and
			// set to null.
			if (!ti.mRef) {
				releaseTexture(ti);
			}
		}
	}
	/**
	 * The cached item of the drawable, or null when it has none.
	 */
	private TextureItem isExistTexture(Drawable drawable) {
		
		if (mMap.containsKey(drawable)) {
			Iterator<Drawable> it = mMap.keySet().iterator();
			while (it.hasNext()) {
				if (it.next().equals(drawable)) {
					return mMap.get(drawable);
				}
			}
		}
		return null;
	}
	private TextureItem createTexture(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		TextureItem item = new TextureItem();
		item.mTexture = new UtilTextureDrawable(null, drawable, UtilTextureBase.BoundType.BOUND_TYPE_LEFTTOP);
		// For a Drawable already in the map, this replaces its released item with the new one.
		mMap.put(drawable, item);
		return item;
	}
	private void releaseTexture(TextureItem ti) {
		if (ti == null) {
			return;
		}
		if (ti.mTexture != null) {
			ti.mTexture.Release();
			ti.mTexture = null;
		}
	}
	public void drawDrawable(GL10 gl, Drawable drawable, DrawableOption option, int x, int y) {
		if (drawable == null || option == null) {
			return;
		}

		TextureItem item = isExistTexture(drawable);
		// A texture released by an earlier endDraw is made again.
		if (item == null || item.mTexture == null) {
			item = createTexture(drawable);
		}
		if (item == null || item.mTexture == null) {
			return;
		}

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The anchor is a fraction of the intrinsic size, truncated by the cast: width 40 and
		// anchor 0.5 give ax 20, and the offset of -20 puts the anchor point on x.
		int ax = (int) (width * option.getAnchorX());
		int ay = (int) (height * option.getAnchorY());
		item.mRef = true;
		item.mTexture.setOffset(-ax, -ay);
		item.mTexture.setState(option.getState());
		item.mTexture.DrawTexture(gl, x, y, option.getRotate());
	}
}
