/*
 * A TextView that paints a progress bar: a background rectangle the size of the view, a fill
 * rectangle covering completePercent of the width, and a border stroke around the whole. onMeasure
 * records the size that onDraw uses. The text is drawn first by super.onDraw, and the rectangles
 * are painted after it.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public final class ColorBarView extends TextView {
	private int drawWidth = 0;
	private int drawHeight = 0;
	private float borderWidth = 2.0f;
	private int borderColor = Color.BLUE;
	private int fillColor = Color.rgb(189, 209, 51);
	private int backgroundColor = Color.LTGRAY;
	
	/**
	 * Capped at 1.0 by setCompletePercent but not floored at 0; the default 1.0 fills the whole
	 * bar.
	 */
	private double completePercent = 1.0d;

	public void setColors(int border, int fill, int background) {
		borderColor = border;
		fillColor = fill;
		backgroundColor = background;
	}
	
	public ColorBarView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();		
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = drawWidth;
		rect.bottom = drawHeight;
		
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);

		// Truncates toward zero: a width of 200 at 0.333 gives a right edge of 66.
		rect.right = (int)(drawWidth*completePercent);
		rect.bottom = drawHeight;
		
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
		
		// The border spans the full width, not just the filled part.
		rect.right = drawWidth;
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(rect, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Records the spec sizes offered by the parent, which can differ from the view's final
		// measured size.
		drawWidth = MeasureSpec.getSize(widthMeasureSpec);
		drawHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setBoderStrokeWidth(float width) {
		borderWidth = width;
	}
	
	public void setCompletePercent(double p) {
		if (p > 1.0d) {
			completePercent = 1.0d;
		} else {
			completePercent = p;
		}
		// Only this setter redraws; setColors and the stroke width take effect at the next draw.
		invalidate();
	}
}
