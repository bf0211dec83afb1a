/*
 * Draws a stroked guide rectangle, and optionally a detected four-corner outline, over a camera
 * preview. Callers set the preview size, then pass corner points and a match flag through
 * showBorder, which triggers a redraw; onDraw scales the points into view space, and the match
 * flag sets the rectangle's color and thickness.
 */
package com.cyvovik.frame.function.idCardScan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class DetectView extends View {
    private boolean mode_vertical = false;

    private Paint paint = null;

    /**
     * Read as four x,y pairs in order, so it needs at least eight values; the last pair links back
     * to the first.
     */
    private int[] border = null;

    private String result =null;

    /**
     * Must be set to a nonzero value before a border is drawn, since it divides the view width.
     */
    private int previewHeight;
    private int previewWidth;

    private boolean match = false;


    public DetectView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(0xFFFF0000);
    }

    /**
     * Uses postInvalidate so it can be called from a non-UI thread.
     */
    public void showBorder(int[] border, boolean match) {
        this.border = border;
        this.match = match;
        this.postInvalidate();
    }


    public void switchMode(boolean mode_vertical) {
        this.mode_vertical = mode_vertical;
        this.invalidate();
    }

    public void setPreviewSize(int width, int height){
        previewWidth=width;
        previewHeight=height;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (border != null) {
            // The outline uses the paint color left by the previous draw: red on the first draw,
            // then blue.
            paint.setStrokeWidth(3);
            // border points are in preview coordinates; scale them to the view width
            float scale=(float) getWidth()/previewHeight;
            canvas.drawLine(border[0] * scale, border[1] * scale, border[2] * scale, border[3] * scale, paint);
            canvas.drawLine(border[2] * scale, border[3] * scale, border[4] * scale, border[5] * scale, paint);
            canvas.drawLine(border[4] * scale, border[5] * scale, border[6] * scale, border[7] * scale, paint);
            canvas.drawLine(border[6] * scale, border[7] * scale, border[0] * scale, border[1] * scale, paint);
        }

        if (match) {
            paint.setColor(0xFF00FF00);
            paint.setStrokeWidth(20f);
        } else {
            paint.setColor(0xFFFF0000);
            paint.setStrokeWidth(3f);
        }

        float left;
        float right;
        float top;
        float bottom;
        // For a 1000px width, vertical gives a 875 by 540.75 box, wider than tall; horizontal
        // gives a 750 by about 1213.6 box, taller than wide.
        if (mode_vertical) {
            left= getWidth() * 0.0625f;
            right = getWidth() - left;
            top = (getHeight() - (getWidth() - left - left) * 0.618f) / 2;
            bottom = getHeight() - top;
        } else {
            left = getWidth() * 0.125f;
            right = getWidth() - left;
            top = (getHeight() - (getWidth() - left - left) / 0.618f) / 2;
            bottom = getHeight() - top;
        }
        canvas.save();
        canvas.restore();
        paint.setColor(0xFF000FFF);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left,
                top,
                right,
                bottom, paint);

    }
}
