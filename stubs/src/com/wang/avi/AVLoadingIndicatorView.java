// Stand-in for AVLoadingIndicatorView's com.wang.avi.AVLoadingIndicatorView (not served by the registry).
// Attributes (res/values/stubs.xml): indicatorName, indicatorColor.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.project.mocha_patient.R;

/**
 * A loading indicator: here drawn plainly as three dots in the indicator colour (no animation).
 */
public class AVLoadingIndicatorView extends View {

    private String mIndicatorName = "BallPulseIndicator";
    private int mIndicatorColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView, defStyleAttr, 0);
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        if (name != null) {
            mIndicatorName = name;
        }
        mIndicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE);
        a.recycle();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The name is only stored here; onDraw never reads it and draws the same three dots for any
     * name, whereas the library draws the indicator that the name selects.
     */
    public void setIndicator(String indicatorName) {
        mIndicatorName = indicatorName;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w / 6f, h / 2f) * 0.8f;
        float cy = getPaddingTop() + h / 2f;
        mPaint.setColor(mIndicatorColor);
        for (int i = 0; i < 3; i++) {
            float cx = getPaddingLeft() + w * (2 * i + 1) / 6f;
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
