/*
 * onSizeChanged lays the nine points out as a centred square grid. Touch events add points to
 * selected in the order the finger reaches them and mark them selected, and onDraw joins them with
 * lines, adding a line to the finger while a gesture is in progress. A new touch clears earlier
 * state and calls onReset. Lifting the finger reports the pattern through onFinish, after which
 * the caller may call setAllSelectedPointsError to draw the path in red.
 */
package com.cyvovik.frame.function.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock: a finger drawn over the points selects them in order; on lifting, the listener gets the
 * joined tags and the number of points. Points marked as error stay red until the next touch.
 */
public class PatternLockLayout extends View {

	public interface OnPatternStateListener {
		void onFinish(String pattern, int pointNum);

		void onReset();
	}

	/**
	 * points holds all nine in grid order; selected holds the chosen ones in touch order and
	 * shares the same objects.
	 */
	final List<PatternPoint> points = new ArrayList<>();
	final List<PatternPoint> selected = new ArrayList<>();
	private OnPatternStateListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float fingerX, fingerY;
	private boolean drawing;

	public PatternLockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setOnPatternStateListener(OnPatternStateListener listener) {
		this.listener = listener;
	}

	public void setAllSelectedPointsError() {
		for (PatternPoint p : selected) {
			p.status = PatternPointBase.STATUS_ERROR;
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		points.clear();
		// For example, a 900 by 1200 view gives side 300, left 0 and top 150; point i sits in
		// column i%3 and row i/3, so tag 5 gets 300, 450, side 300 and 75.
		int side = Math.min(w, h) / 3;
		int left = (w - side * 3) / 2, top = (h - side * 3) / 2;
		for (int i = 0; i < 9; i++) {
			points.add(new PatternPoint(left + i % 3 * side, top + i / 3 * side, side, side / 4, String.valueOf(i + 1)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (PatternPoint p : selected) {
					p.status = PatternPointBase.STATUS_NORMAL;
				}
				selected.clear();
				drawing = true;
				if (listener != null) {
					listener.onReset();
				}
				// falls through: the point under the finger is taken at once
			case MotionEvent.ACTION_MOVE:
				for (PatternPoint p : points) {
					// Only NORMAL points can be taken, so each point joins a gesture at most once
					// and a pattern never repeats a point.
					if (p.status == PatternPointBase.STATUS_NORMAL && p.contains(fingerX, fingerY)) {
						p.status = PatternPointBase.STATUS_SELECTED;
						selected.add(p);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				drawing = false;
				// An empty gesture reports nothing; passing over points 1, 5 and 9 reports pattern
				// 159 with count 3.
				if (!selected.isEmpty() && listener != null) {
					StringBuilder pattern = new StringBuilder();
					for (PatternPoint p : selected) {
						pattern.append(p.tag);
					}
					listener.onFinish(pattern.toString(), selected.size());
				}
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setAllSelectedPointsError marks every selected point at once, so the first point's state
		// is enough to choose the line colour.
		boolean error = !selected.isEmpty() && selected.get(0).status == PatternPointBase.STATUS_ERROR;
		paint.setColor(error ? Color.RED : Color.rgb(0x33, 0x99, 0xff));
		for (int i = 1; i < selected.size(); i++) {
			PatternPoint a = selected.get(i - 1), b = selected.get(i);
			canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, paint);
		}
		if (drawing && !selected.isEmpty()) {
			PatternPoint last = selected.get(selected.size() - 1);
			canvas.drawLine(last.centerX, last.centerY, fingerX, fingerY, paint);
		}
		for (PatternPoint p : points) {
			paint.setColor(p.status == PatternPointBase.STATUS_ERROR ? Color.RED
					: p.status == PatternPointBase.STATUS_SELECTED ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			canvas.drawCircle(p.centerX, p.centerY, p.radius, paint);
		}
	}
}
