/*
 * Measures label text and renders it into bitmaps whose sides are powers of two, for single
 * strings and for lists of lines. Two shared paints do the work: the stroke paint draws the
 * outline and does all measuring, and the fill paint draws the glyphs on top. Every public path
 * calls setFont first, so the paints always carry the font of the latest call. Multi-line
 * rendering stacks lines top to bottom, each in a slot as tall as its own measured height, and
 * reports the used area through bound.
 */
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

class MapText
{
    private Paint mTextPaint;         // 文字绘制的画笔
    private Paint mStrokePaint;     // 描边画笔

    MapText(Context context)
    {
        // 创建文字绘制画笔
        Typeface defau = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // Both paints use the same bold typeface plus fake bold, so outline and fill glyphs have
        // the same shape.
        mStrokePaint = new Paint();
        mStrokePaint.setTypeface(defau);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setFakeBoldText(true);
        defau = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        mTextPaint = new Paint();
        mTextPaint.setTypeface(defau);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
    }
    
    void setFont(LabelFont font)
    {
        // Both paints get the same text size so the outline traces the fill exactly.
        mTextPaint.setTextSize(font.mFontSize);
        mTextPaint.setColor(font.mFontColor);
        mStrokePaint.setTextSize(font.mFontSize);
        mStrokePaint.setStrokeWidth(font.mFrameSize);
        mStrokePaint.setColor(font.mFrameColor);
    }
    
    void getTextBound(String text, LabelFont font, int align, Rect rect)
    {
    	setFont(font);
    	// Android reports bounds relative to the baseline origin, so only width and height are
    	// meaningful to callers.
    	mStrokePaint.getTextBounds(text, 0, text.length(), rect);
    }

    // 文字转bmp方法，已经做好了边界
    Bitmap createTextBitmap(String text, LabelFont font, int align, Rect bound)
    {
        // 取得字标注的插入信息
    	Rect rect = new Rect();
    	setFont(font);
    	// An empty or blank string gives zero bounds; the bitmap is then kept at least one pixel
    	// wide and high, since getMinExp(0) would make createBitmap fail.
    	mStrokePaint.getTextBounds(text, 0, text.length(), rect);
    	
        // 创建位图，位图大小总是2的n次方
    	Bitmap bmp = Bitmap.createBitmap(MapLabelMan.getMinExp(Math.max(rect.width(), 1)), 
    			MapLabelMan.getMinExp(Math.max(rect.height(), 1)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        
        // 绘制标注
        drawLableText(canvas, text, align, 0, 0, rect.width(), rect.height());        
        // 保存结果
        if (bound != null) {
        	// bound receives the baseline-relative rect, not the bitmap size.
        	bound.set(rect);
        }
        return bmp;
    }
    
    void getTextBound(ArrayList<String> text, LabelFont font, int align, Rect bound)
    {
    	int fSize;          //容纳字符串的原始尺寸
        int maxLineWidth = 0;
        int allPixEight = 0;

        setFont(font);
        
        // 计算所要容纳字符串的尺寸
        for (int i = 0; i < text.size(); i++)
        {
            Rect rect = new Rect();
            mStrokePaint.getTextBounds(text.get(i), 0, text.get(i).length(), rect);
            
            fSize = rect.width();
            if (maxLineWidth < fSize) {
                maxLineWidth = fSize;
            }
            allPixEight += rect.height();
        }
        
        bound.set(0, 0, maxLineWidth, allPixEight);
    }
    
    // 多行文字的创建bmp
    Bitmap createTextBitmap(ArrayList<String> text, LabelFont font, int align, Rect bound)
    {
    	int fSize;          //容纳字符串的原始尺寸
        int maxLineWidth = 0;
        int allPixEight = 0;
        ArrayList<Rect> arrMetrics = new ArrayList<Rect>();

        setFont(font);
        
        // 计算所要容纳字符串的尺寸
        for (int i = 0; i < text.size(); i++)
        {
            Rect rect = new Rect();
            mStrokePaint.getTextBounds(text.get(i), 0, text.get(i).length(), rect);
            
            fSize = rect.width();
            if (maxLineWidth < fSize) {
                maxLineWidth = fSize;
            }
            allPixEight += rect.height();
            arrMetrics.add(rect);
        }
        
        // An empty list or lines that measure as zero return null, so callers must handle a
        // missing bitmap.
        if (maxLineWidth == 0 || allPixEight == 0) {    
            return null;
        }
        
        // 创建位图大小总是2的n次方
    	Bitmap bmp = Bitmap.createBitmap(MapLabelMan.getMinExp(maxLineWidth), 
    			MapLabelMan.getMinExp(allPixEight), Bitmap.Config.ARGB_8888);
        // For an 80x38 block the bitmap is 128x64, and the area beyond bound stays unused.
        Canvas canvas = new Canvas(bmp);
        // 逐行绘制字符串
        int posY = 0;
        for (int i = 0; i < text.size(); i++)
        {
            // All lines share maxLineWidth, so align places each line within the widest one.
            drawLableText(canvas, text.get(i), align, 0, posY, maxLineWidth, arrMetrics.get(i).height());
            posY += arrMetrics.get(i).height();
        }
        
        // 保存输出信息
        if (bound!=null) {
	        bound.set(0, 0, maxLineWidth, allPixEight);
        }
        return bmp;
    }
    
    private void drawLableText(Canvas canvas, String text, int align, 
    		int rectLeft, int rectTop, int rectWidth, int rectHeight)
    {
        float x = rectLeft;
        float y;
        Paint.FontMetricsInt fm;
        Paint.Align mode = Paint.Align.LEFT;
        
        if ((align & LabelFont.HCENTER) != 0)
        {
            // Integer division, so an odd width puts the anchor half a pixel left of center.
            x += rectWidth / 2;
            mode = Paint.Align.CENTER;
        }
        else if ((align & LabelFont.RIGHT) != 0)
        {
            x += rectWidth;
            mode = Paint.Align.RIGHT;
        }
        
        // 计算文字的基线位置
        fm = mStrokePaint.getFontMetricsInt();        
        // Centers the font's top-to-bottom box in the slot: with height 20, top -19 and bottom 5
        // the baseline is 0 + (20 - 5 - 19) / 2 + 19 = 17.
        y = rectTop +  (rectHeight - fm.bottom + fm.top)/2 - fm.top;

        if ((align & LabelFont.VCENTER) != 0)
        {
            // VCENTER keeps the centered baseline computed above; VCENTER is checked before
            // BOTTOM.
            ;
        }
        else if ((align & LabelFont.BOTTOM) != 0)
        {
            y = rectTop + rectHeight - fm.descent;
        }
        else
            y = rectTop - fm.ascent;
        
        // The outline is drawn only for a nonzero stroke width and before the fill, so the fill
        // covers its inner half.
        if (mStrokePaint.getStrokeWidth() > 0.0f)
        {
            mStrokePaint.setTextAlign(mode);
            canvas.drawText(text, x, y, mStrokePaint);
        }

        mTextPaint.setTextAlign(mode);
        canvas.drawText(text, x, y, mTextPaint);
    }
}
