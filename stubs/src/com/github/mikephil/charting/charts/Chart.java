// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.charts.Chart (not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all charts: holds the data, the description, the legend, the highlighted values and
 * the selection listener, and draws the no-data text, the description and the legend.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {

    protected T mData = null;
    protected String mDescription = "Description";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mHighLightEnabled = true;
    protected boolean mTouchEnabled = true;
    protected Legend mLegend;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight = new Highlight[0];

    protected Paint mInfoPaint;
    protected Paint mDescPaint;
    protected Paint mTextPaint;
    protected Paint mRenderPaint;
    protected final RectF mContentRect = new RectF();

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mLegend = new Legend();

        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));

        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(dp(9f));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);

        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the data and redraws. Null is ignored, as in the library. */
    public void setData(T data) {
        if (data == null) {
            return;
        }
        mData = data;
        mIndicesToHighlight = new Highlight[0];
        notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes what depends on the data (axis labels, legend). */
    public void notifyDataSetChanged() {
        if (mData != null) {
            calculateLegend();
        }
    }

    protected void calculateLegend() {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        mLegend.setComputedLabels(labels);
        mLegend.setComputedColors(colors);
    }

    public T getData() {
        return mData;
    }

    /** Removes the data; the no-data text is shown. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getYValCount() <= 0;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    /** A second line under the no-data text. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public String getNoDataTextDescription() {
        return mNoDataTextDescription;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighLightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighLightEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                && mIndicesToHighlight[0] != null;
    }

    /** Highlights the given values (null or empty: none). The listener is not called. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights a value as a touch would, and tells the listener. */
    public void highlightTouch(Highlight high) {
        if (high == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        invalidate();
        if (mSelectionListener != null) {
            if (!valuesToHighlight()) {
                mSelectionListener.onNothingSelected();
            } else {
                Entry e = mData.getEntryForHighlight(high);
                mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
            }
        }
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    /** Sets the content rectangle (where the data is drawn) inside the view. */
    protected void calculateOffsets() {
        float legendSpace = mLegend.isEnabled() ? dp(mLegend.getTextSize()) + dp(10f) : 0f;
        mContentRect.set(getPaddingLeft() + dp(10f), getPaddingTop() + dp(10f),
                getWidth() - getPaddingRight() - dp(10f),
                getHeight() - getPaddingBottom() - dp(10f) - legendSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawText(mNoDataText, cx, cy, mInfoPaint);
            if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
                canvas.drawText(mNoDataTextDescription, cx, cy + mInfoPaint.getTextSize() * 1.5f, mInfoPaint);
            }
            return;
        }
        if (mContentRect.isEmpty()) {
            calculateOffsets();
        }
        drawData(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** Draws the values of the data. */
    protected abstract void drawData(Canvas canvas);

    protected void drawDescription(Canvas canvas) {
        if (mDescription != null && mDescription.length() > 0) {
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10f),
                    getHeight() - getPaddingBottom() - dp(10f), mDescPaint);
        }
    }

    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        String[] labels = mLegend.getLabels();
        int[] colors = mLegend.getColors();
        float formSize = dp(mLegend.getFormSize());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        // The legend always starts at the bottom left in this stub, whatever position the legend
        // is given. The library places it according to the legend's position setting.
        float x = getPaddingLeft() + dp(10f);
        float y = getHeight() - getPaddingBottom() - dp(4f);
        for (int i = 0; i < labels.length && i < colors.length; i++) {
            mRenderPaint.setColor(colors[i]);
            switch (mLegend.getForm()) {
                case CIRCLE:
                    canvas.drawCircle(x + formSize / 2f, y - formSize / 2f, formSize / 2f, mRenderPaint);
                    break;
                case LINE:
                    canvas.drawRect(x, y - formSize / 2f - dp(1f), x + formSize, y - formSize / 2f + dp(1f), mRenderPaint);
                    break;
                default:
                    canvas.drawRect(x, y - formSize, x + formSize, y, mRenderPaint);
                    break;
            }
            x += formSize + dp(5f);
            if (labels[i] != null) {
                canvas.drawText(labels[i], x, y, mTextPaint);
                x += mTextPaint.measureText(labels[i]);
            }
            x += dp(mLegend.getXEntrySpace());
        }
    }
}
