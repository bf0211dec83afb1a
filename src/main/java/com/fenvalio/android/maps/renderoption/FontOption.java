/*
 * Holds the style of a text label (typeface, size, colours, stroke, alignment, offset, rotation)
 * and turns an anchor point into the top-left corner of the label's texture. The horizontal and
 * vertical alignment constants reuse the values 0, 1 and 2, so getTopLeft reads mAlignX only
 * against the horizontal set and mAlignY only against the vertical set. equals compares every
 * style field, so two options with the same settings count as equal. Callers can use that to
 * decide whether a label needs a new texture.
 */
package com.fenvalio.android.maps.renderoption;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.Overlay.TextManager;

public class FontOption {

	/**
	 * 居左对齐
	 */
	public static final int ALIGN_LEFT = 1;
	
	/**
	 * 居右对齐
	 */
	public static final int ALIGN_RIGHT = 2;
	
	/**
	 * 居中对齐
	 */
	public static final int ALIGN_CENTER_HORIZONTAL = 0;
	
	/**
	 * 居上对齐
	 */
	public static final int ALIGN_TOP = 1;
	
	/**
	 * 居下对齐
	 */
	public static final int ALIGN_BOTTOM = 2;
	
	/**
	 * 居中对齐
	 */
	public static final int ALIGN_CENTER_VERTICAL = 0;
	
	private Typeface mTypeface;
	private int mFontSize;
	private int mFillColor;
	private int mFontColor;
	private int mStrokeColor;
	private int mStrokeWidth;
	private int mAlignX;
	private int mAlignY;
	private int mOffsetX;
	private int mOffsetY;
	private float mRotate;
	
	public FontOption(){
		// The default typeface is sans-serif italic, not the plain system default.
		mTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
		mFontSize = 16;
		mFillColor = Color.TRANSPARENT;
		mFontColor = Color.BLACK;
		mStrokeColor = Color.TRANSPARENT;
		mStrokeWidth = 0;
		mAlignX = ALIGN_CENTER_HORIZONTAL;
		mAlignY = ALIGN_CENTER_VERTICAL;
		mOffsetX = 0;
		mOffsetY = 0;
		mRotate = 0;
	}
	
	/**
	 * 设置字体默认为 Typeface.SANS_SERIF, Typeface.ITALIC
	 * @param typeface Initialized typeface
	 */
	public void setFontTypeface(Typeface typeface){
		mTypeface = typeface;
	}
	
	public Typeface getFontTypeface(){
		return mTypeface;
	}
	
	/**
	 * 设置字体大小，默认值为16
	 * @param size 字体大小
	 */
	public void setFontSize(int size){
		mFontSize = size;
	}
	
	public int getFontSize(){
		return mFontSize;
	}
	
	/**
	 * 设置文字标注背景填充色，默认透明
	 * @param color ARGB颜色值
	 */
	public void setFillColor(int color){
		mFillColor = color;
	}
	
	public int getFillColor(){
		return mFillColor;
	}
	
	/**
	 * 设置字的颜色
	 * @param color 默认为黑色
	 */
	public void setFontColor(int color){
		mFontColor = color;
	}
	
	public int getFontColor(){
		return mFontColor;
	}
	
	/**
	 * 设置字的边框颜色
	 * @param color 默认为透明
	 */
	public void setStrokeColor(int color){
		mStrokeColor = color;
	}
	
	public int getStrokeColor(){
		return mStrokeColor;
	}
	
	/**
	 * 设置边框的宽度，默认值为0
	 * @param width
	 */
	public void setStrokeWidth(int width){
		mStrokeWidth = width;
	}
	
	public int getStrokeWidth(){
		return mStrokeWidth;
	}
	
	/**
	 * 设置文字标注的对齐方式，默认为居中对齐 {@link #ALIGN_CENTER_HORIZONTAL}
	 * 可选参数为{@link #ALIGN_CENTER_HORIZONTAL}，
	 * {@link #ALIGN_LEFT}，{@link #ALIGN_RIGHT}，
	 * {@link #ALIGN_CENTER_VERTICAL}，{@link #ALIGN_TOP}，
	 * {@link #ALIGN_BOTTOM}
	 * @param xAlign x方向的对齐方式
	 * @param yAlign y方向的对齐方式
	 */
	public void setAlign(int xAlign, int yAlign){
		mAlignX = xAlign;
		mAlignY = yAlign;
	}
	
	public int getAlignX(){
		return mAlignX;
	}
	
	public int getAlignY(){
		return mAlignY;
	}
	
	/**
	 * 设置偏移量
	 * @param offsetX 横坐标偏移量
	 * @param offsetY 纵坐标偏移量
	 */
	public void setOffset(int offsetX, int offsetY){
		mOffsetX = offsetX;
		mOffsetY = offsetY;
	}
	
	public int getOffsetX(){
		return mOffsetX;
	}
	
	public int getOffsetY(){
		return mOffsetY;
	}
	
	/**
	 * 设置文字旋转角度，默认为0
	 * @param rotate
	 */
	public void setTextRotate(float rotate){
		mRotate = rotate;
	}
	
	public float getTextRotate(){
		return mRotate;
	}
	
	/**
	 * Null-safe field comparison: two nulls are equal, and one null against a value is not.
	 */
	boolean objectEquals (Object a, Object b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		return a.equals (b);
	}
	
	/**
	 * All eleven fields take part, with the typeface compared through objectEquals so a null
	 * typeface on either side does not throw.
	 */
	public boolean equals(Object o){
		FontOption otherObj = (FontOption) o;
		
		if(otherObj.mAlignX != mAlignX
				|| otherObj.mAlignY != mAlignY
				|| otherObj.mOffsetX != mOffsetX
				|| otherObj.mOffsetY != mOffsetY
				|| otherObj.mRotate != mRotate
				|| !objectEquals(otherObj.mTypeface, mTypeface)
				|| otherObj.mFontSize != mFontSize
				|| otherObj.mFillColor != mFillColor
				|| otherObj.mFontColor != mFontColor
				|| otherObj.mStrokeColor != mStrokeColor
				|| otherObj.mStrokeWidth != mStrokeWidth )
			return false;
		else
			return true;
		
	}
	
	/**
	 * Returns a new Point, so the caller's coordinates are not changed. Example: a 40x20 texture
	 * at (100, 50) with both axes centred gives (80, 40), and an offset of (5, -3) moves it to
	 * (85, 37).
	 */
	public Point getTopLeft(TextManager.TextTexture texture, int x, int y){
		Point tmpPoint = new Point(x, y);
		
		// An alignment value outside the three cases falls to default and leaves x on the anchor,
		// as ALIGN_RIGHT does.
		switch(mAlignX){
		case ALIGN_CENTER_HORIZONTAL :
			tmpPoint.x = x - texture.mWidth/2;
			break;
		case ALIGN_LEFT :
			// ALIGN_LEFT places the whole texture left of the anchor, so its right edge sits on x:
			// for width 40 at x = 100 it spans 60 to 100.
			tmpPoint.x = x - texture.mWidth;
			break;
		case ALIGN_RIGHT :
			tmpPoint.x = x;
			break;
		default:
			break;
		}
		
		// Integer division halves odd sizes downwards, so a height of 21 moves the label up by 10.
		switch(mAlignY){
		case ALIGN_CENTER_VERTICAL :
			tmpPoint.y = y - texture.mHeight/2;
			break;
		case ALIGN_BOTTOM :
			tmpPoint.y = y;
			break;
		case ALIGN_TOP :
			// ALIGN_TOP places the texture above the anchor, with its bottom edge on y.
			tmpPoint.y = y - texture.mHeight;
			break;
		default:
			break;
		}
		
		// The offset is added after alignment, in screen pixels, whatever alignment is chosen.
		tmpPoint.x += mOffsetX;
		tmpPoint.y += mOffsetY;
		
		return tmpPoint;
		
	}
}
