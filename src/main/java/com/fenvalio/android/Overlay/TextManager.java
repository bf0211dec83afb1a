/*
 * Renders strings into OpenGL textures and caches them by font option and text. createTexture
 * measures the text and paints a background, an optional outline and the text into a bitmap. It
 * then uploads the bitmap through MapLabelMan and AndroidJni and stores the handle with the
 * measured size. Callers look up with isExistTexture, create on a miss, and draw with drawText,
 * which marks the entry as used. Entries not drawn between beginDraw and endDraw are released and
 * removed.
 */
package com.fenvalio.android.Overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Label.MapLabelMan;

import java.util.HashMap;
import java.util.Iterator;

public class TextManager {
	private HashMap<TextObject, TextTexture>	mTextures;
	private Paint								mPaint;
	private Paint								mStrokePaint;

	public class TextObject {
		FontOption	mOption;
		String		mTitle;
	}

	public class TextTexture {
		public int		mWidth;
		public int		mHeight;
		/**
		 * Native texture handle; 0 means none or already released.
		 */
		Long	mTexture;
		boolean	mRef;

		public TextTexture(long texture, int width, int height) {
			mTexture = texture;
			mWidth = width;
			mHeight = height;
		}
	};

	public TextManager() {
		mTextures = new HashMap<TextObject, TextTexture>();
		mPaint = null;
		mStrokePaint = null;
		
		mPaint = new Paint();
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(true);

		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setFakeBoldText(true);
	}

	public void beginDraw() {
		Iterator<TextObject> keyIter = mTextures.keySet().iterator();
		while (keyIter.hasNext()) {
			TextObject t = keyIter.next();
			mTextures.get(t).mRef = false;
		}
	}

	public void endDraw() {
		Iterator<TextObject> keyIter = mTextures.keySet().iterator();
		while (keyIter.hasNext()) {
			TextObject t = keyIter.next();
			// A texture not drawn this frame is freed and its entry dropped, so the next draw of
			// that text makes it again.
			if (!mTextures.get(t).mRef) {
				releaseTexture(t);
				// Removing through the iterator keeps the ongoing key-set iteration valid.
				keyIter.remove();
			}
		}
	}

	/**
	 * The cached texture of this title in an equal FontOption, or null when there is none.
	 */
	public TextTexture isExistTexture(FontOption option, String title) {
		// TextObject keeps Object's equals and hashCode, so keys differ by identity; the lookup
		// therefore scans every key, comparing option and title by value.
		Iterator<TextObject> it = mTextures.keySet().iterator();
		while (it.hasNext()) {
			TextObject t = it.next();
			if (t.mOption.equals(option) && t.mTitle.equals(title)) {
				return mTextures.get(t);
			}
		}
		return null;
	}

	public TextTexture createTexture(FontOption option, String title) {
		Rect rt = new Rect();
		// Both paints take the option's typeface and size before the text is measured.
		mStrokePaint.setTypeface(option.getFontTypeface());
		mStrokePaint.setTextSize(option.getFontSize());
		mPaint.setTypeface(option.getFontTypeface());
		mPaint.setTextSize(option.getFontSize());
		mStrokePaint.getTextBounds(title, 0, title.length(), rt);
		int width = rt.width();
		int height = rt.height();

		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		// Centres the font's top-to-bottom span in the bitmap, using int division: height 20, top
		// -18 and bottom 5 give (20 - 18 - 5) / 2 = -1, then -1 + 18 = 17.
		float baseline = (height + fm.top - fm.bottom) / 2 - fm.top;

		// A title with nothing to show, such as blanks, still gets a one-pixel bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		mPaint.setColor(option.getFillColor());
		canvas.drawRect(0, 0, width, height, mPaint);

		// The outline is drawn first, so the text painted after it sits on top.
		if (option.getStrokeWidth() > 0) {
			mStrokePaint.setColor(option.getStrokeColor());
			mStrokePaint.setStrokeWidth(option.getStrokeWidth());
			canvas.drawText(title, 0, baseline, mStrokePaint);
		}

		mPaint.setColor(option.getFontColor());
		canvas.drawText(title, 0, baseline, mPaint);

		long texture = createTexture(option, bitmap);
		// Stores the measured size, which can be 0 even though the bitmap is at least 1 by 1.
		TextTexture textTexture = new TextTexture(texture, width, height);
		TextObject textObject = new TextObject();
		textObject.mOption = option;
		textObject.mTitle = title;
		mTextures.put(textObject, textTexture);
		return textTexture;
	}
 

	public void drawText(TextTexture tex, Point p, Point offset, float radians) {
		if (null == p || null == offset) {
			return;
		}

		if (tex == null) {
			return;
		}

		// Only a positive handle is drawn and marked as used; an unmarked entry is freed at the
		// next endDraw.
		if (tex.mTexture > 0) {
			tex.mRef = true;
			AndroidJni.DrawTexture(tex.mTexture,p.x,p.y,offset.x,offset.y,radians);
		}
	}

	public void releaseTexture(TextObject t) {
		TextTexture tex = mTextures.get(t);
		// t must be a key in the map. The Long is unboxed for the compare, and setting it to 0
		// keeps a second release from reaching the native call.
		if (tex.mTexture != 0) {
			AndroidJni.ReleaseTexture(tex.mTexture);
			tex.mTexture = 0L;
		}
	}
	private long createTexture(FontOption option, Bitmap btmp){
		long texture = 0;
		if(btmp==null){
			return texture;
		}
		Bitmap bp = MapLabelMan.create2NBitmap(btmp);
		if(bp!=null){
			texture = AndroidJni.CreateTexture(bp);
			// The bitmap returned by create2NBitmap is recycled once uploaded; a null return
			// leaves the handle at 0.
			bp.recycle();
		}
		
		return texture;
	}
}
