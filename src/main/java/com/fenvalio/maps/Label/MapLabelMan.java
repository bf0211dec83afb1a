/*
 * Places map labels on screen without overlap and caches their rendered bitmaps across frames. A
 * frame runs beginDraw, then drawLablePoi or drawLabelRoad for each candidate, then endDraw. A
 * draw call first reserves screen space through screenTestPoi or screenTestRoad, which project the
 * label box and test it against mScreenPosition. It then reuses a cached label of the same class,
 * text, font and align, or renders a new one through MapText. endDraw drops every cached label
 * that no draw call marked since beginDraw, while clearLable empties the reserved rectangles and
 * the list of drawn road names.
 */
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.VecMapView;

import java.util.ArrayList;

public class MapLabelMan {
	public ArrayList<LabelObject> mLabels;    // 标注列表
	protected ArrayList<String> mRoadList;		// 线标注不重复绘制的优化变量
	/**
	 * Only grows as labels pass the overlap test, until clearLable empties it.
	 */
	private ArrayList<Rect> mScreenPosition;		// 屏幕上已标注的占用位置
	private LabelFont mFont;					// 标注字体;
	private MapIcon mMapIcon;					// 图标标注;
	private MapText mMapText;					// 文字标注;
	private float mDensity;					// 显示屏分辨率;
	
	public MapLabelMan(Context context) {
		mDensity = DeviceInfo.getDensity(context);
		
		mFont = new LabelFont();
		mMapText = new MapText(context);
		mMapIcon = new MapIcon(context);
		
		mLabels = new ArrayList<LabelObject>();
		mRoadList = new ArrayList<String>();
		mScreenPosition = new ArrayList<Rect>();
	}
	
	public void release(){
		// Walks backwards so each remove(i) shifts only entries that were already visited.
		for (int i = mLabels.size() - 1; i >= 0; i--) {
			mLabels.get(i).release();
			mLabels.remove(i);
		}
		mMapIcon.release();
	}
	
	public void beginDraw() {
		// 重置显示标志
		int labelCount = mLabels.size();
		for (int i = 0; i < labelCount; i++) {
			// Draw calls set mUse again on the labels they reuse or create, and endDraw releases
			// the rest.
			mLabels.get(i).mUse = false;
		}
	}
	
	public void endDraw() {
		for (int i = mLabels.size() - 1; i >= 0; i--) {
			LabelObject label = mLabels.get(i);
			if (label.mUse == false) {
				label.release();
				mLabels.remove(i);
			}
		}
	}
	
	/**
	 * Builds the label's screen box anchored at the projected point. For example, point (100,50),
	 * a 40x20 box and HCENTER|BOTTOM give left 80, right 120, top 30, bottom 50. HCENTER without
	 * the VCENTER bit centers the box vertically, while HCENTER with VCENTER (and not BOTTOM)
	 * hangs it below the point. Without HCENTER the box is centered vertically and sits left of
	 * the point for RIGHT, otherwise right of it.
	 */
	private Rect GetScreenInRotate(int align, Point mapPos, Rect rect) {
		int[] screenPos = new int[2];
		Rect rcRotate = new Rect();
		
        // Fills screenPos with the x and y for mapPos through the native callback.
        VecMapView.g_callbackNDK.GLScreen2Screen(mapPos.x, mapPos.y, screenPos);
        		
		if ((align & LabelFont.HCENTER) != 0) {
			rcRotate.left = screenPos[0] - rect.width() / 2;
			rcRotate.right = rcRotate.left + rect.width();
			if ((align & LabelFont.BOTTOM) != 0) {
				rcRotate.bottom = screenPos[1];
				rcRotate.top = screenPos[1] - rect.height();
			} else if ((align & LabelFont.VCENTER) == 0) {
				rcRotate.top = screenPos[1] - rect.height() / 2;
				rcRotate.bottom = rcRotate.top + rect.height();
			} else {
				rcRotate.top = screenPos[1];
				rcRotate.bottom = screenPos[1] + rect.height();
			}
		} else {
			rcRotate.top = screenPos[1] - rect.height() / 2;
			rcRotate.bottom = rcRotate.top + rect.height();
			if ((align & LabelFont.RIGHT) != 0) {
				rcRotate.left = screenPos[0] - rect.width();
				rcRotate.right = screenPos[0];
			} else {
				rcRotate.left = screenPos[0];
				rcRotate.right = screenPos[0] + rect.width();
			}
		}
		return rcRotate;
	}
	
	public void setFont(int fontSize, int strokeWidth, int[] color, int[] strokeColor) {
		mFont = new LabelFont();
		mFont.mFontSize = fontSize;
		// Each array needs at least three entries, read as red, green and blue; alpha is always
		// 255.
		mFont.mFontColor = Color.argb(255, color[0], color[1], color[2]);
		mFont.mFrameSize = strokeWidth;
		mFont.mFrameColor = Color.argb(255, strokeColor[0], strokeColor[1], strokeColor[2]);
	}
	
	/**
	 * Returns true when rect overlaps no reserved box; Rect.intersects ignores boxes that only
	 * share an edge.
	 */
	private boolean IsHavePosition(Rect rect) {
			for (Rect r : mScreenPosition) { // 测试是否可以绘制
				if (Rect.intersects(r, rect)) {
					return false;
				}
			}
		return true;
	}
	
	public int getIconSize254(String text, int align, int screenWidth) {
		
		Rect rect = new Rect();
		mMapText.getTextBound(LabelPoi.getTitles(text, screenWidth), mFont, align, rect);
		
		// Square side is the larger text dimension plus 5 dp, e.g. text 60x20 at density 2 gives
		// 70.
		return (int) (Math.max(rect.width(), rect.height())+5*mDensity);
	}
	
	/**
	 * Reserves the box as a side effect on success, so testing the same label twice blocks the
	 * second test.
	 */
	public boolean screenTestPoi(String text, int align, int[] mapPos, int screenWidth, int iconType) {
		Rect rect;
		if(iconType==MapIcon.ICON_254)
		{
			int iconSize = getIconSize254(text, align, screenWidth);
	        rect = new Rect(0, 0, iconSize, iconSize);
		}
		else
		{
			Rect rcText = new Rect();
			int iconSize = mMapIcon.getIconSize(iconType);
	        
	        // 计算需要绘制的屏幕区域
	        mMapText.getTextBound(LabelPoi.getTitles(text, screenWidth), mFont, align, rcText);
	        // Combines the text bounds with the icon size according to align.
	        rect = LabelPoi.getLableBound(align, rcText, iconSize);
		}
        Rect rcScreen = GetScreenInRotate(align, new Point(mapPos[0], mapPos[1]), rect);

        if (IsHavePosition(rcScreen) == false) {
        	return false;
		}
        mScreenPosition.add(rcScreen);
        return true;
	}
	
	public boolean screenTestRoad(String text, int align, int[] mapPos) {
		// A road name is placed at most once until clearLable, even when its first attempt failed,
		// because it is recorded before the overlap test.
		int ret = mRoadList.indexOf(text);
		if (ret != -1) { // 存在已绘制的相同文本
			return false;
		}
		mRoadList.add(text);
		
		int labelCount = text.length();
		// mapPos holds one x,y pair per character, so it needs at least 2 * text.length() entries.
		Rect[] rcTextBound = new Rect[labelCount];
        for (int i = 0; i < labelCount; i++) {
    		
        	Rect rect = new Rect();
        	mMapText.getTextBound(text.substring(i, i + 1), mFont, align, rect);
        	
    		rcTextBound[i] = GetScreenInRotate(align, new Point(mapPos[i*2], mapPos[i*2 + 1]), rect);
    		
        	if (IsHavePosition(rcTextBound[i]) == false)
        		return false;
        }
        
        // Reached only when every character fits, so reservation is all or nothing.
        for (int i = 0; i < labelCount; i++) {
            mScreenPosition.add(rcTextBound[i]);
        }
        
        return true;
	}
	
	public void drawLablePoi(String text, int align, int[] mapPos, 
			int screenWidth, int iconType) {
		if (screenTestPoi(text, align, mapPos, screenWidth, iconType) == false) {
			return;
		}
		// The cache is searched only after space is reserved, and reused labels keep their
		// bitmaps.
		LabelPoi label = (LabelPoi)getExistLabel(true, text, mFont, align);
		if (label == null) {
			label = new LabelPoi(text, mFont, align, screenWidth);
			label.loadBitmap(mMapText);
			if(iconType==MapIcon.ICON_254) {
				int iconSize = getIconSize254(text, align, screenWidth);
				label.setBitmapIcon(mMapIcon.createIconBitmap254(iconSize));
			}
			mLabels.add(label);
		}

		Bitmap bmIcon ;
		int iconSize ;
		// ICON_254 icons are built per label from the text size, while other types use shared
		// icons from MapIcon.
		if(iconType==MapIcon.ICON_254) {
			iconSize = getIconSize254(text, align, screenWidth);
			bmIcon = label.getBitmapIcon();
		}
		else
		{
			iconSize = mMapIcon.getIconSize(iconType);
			bmIcon = mMapIcon.getIconBitmap(iconType);
		}
		
		label.mUse = true;
		label.draw(mapPos, bmIcon, iconSize);
	}
	
	public void drawLabelRoad(String text, int[] mapPos) {
		// Road labels always use VCENTER, so cached road labels match on text and font only.
		int align = LabelFont.VCENTER;
		if (screenTestRoad(text, align, mapPos) == false) {
			return;
		}
		LabelRoad label = (LabelRoad)getExistLabel(false, text, mFont, align);		
		if (label == null) {
			label = new LabelRoad(text, mFont, align);
			label.loadBitmap(mMapText);
			mLabels.add(label);
		}
		label.mUse = true;
		label.draw(mapPos);
	}
	
	public void clearLable() {
		if (mRoadList != null)
			mRoadList.clear();
		if (mScreenPosition != null)
			mScreenPosition.clear();
		return;
	}
		
	/**
	 * Smallest power of two not below x: 100 gives log2 6.64, rounded up to 7, giving 128; 1 gives
	 * 1, and 0 gives 0.
	 */
	public static int getMinExp(int x) {
		double y = Math.ceil(Math.log(x) / Math.log(2));
		return (int) Math.pow(2, (int)y);
	}
	
	/**
	 * Copies the source unscaled into the top-left of an ARGB_8888 bitmap whose sides are rounded
	 * up to powers of two, e.g. 100x30 becomes 128x32.
	 */
	public static Bitmap create2NBitmap(Bitmap sourceBmp) {
		int width = getMinExp(sourceBmp.getWidth());
		int height = getMinExp(sourceBmp.getHeight());
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(sourceBmp, 0, 0, paint);
		
		return b;
	}
	
	private LabelObject getExistLabel(boolean isPoi, String text, LabelFont font, int align) {
		int labelCount = mLabels.size();
		for (int i = 0; i < labelCount; i++) {	
	    	// Compares exact classes, so a subclass never matches, and the first matching label
	    	// wins.
	    	if ( (isPoi ? mLabels.get(i).getClass()==LabelPoi.class : mLabels.get(i).getClass()==LabelRoad.class) 
	    			&& mLabels.get(i).equals(text, font, align)) {
	    		return mLabels.get(i); // 相同图标路线标注，直接引用
	    	}
		}
	
		return null;
	}
}
