// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.charts.BarChart (not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Bar chart: one bar per entry; several data sets are drawn side by side in each x slot.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        int setCount = Math.max(1, sets.size());
        float slot = slotWidth();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            if (!set.isVisible()) {
                continue;
            }
            float space = slot * set.getBarSpace();
            float barWidth = (slot - space) / setCount;
            List<BarEntry> entries = set.getYVals();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                float left = mContentRect.left + e.getXIndex() * slot + space / 2f + s * barWidth;
                // Each entry is drawn as one bar from getVal(), so a stacked entry's parts are not
                // drawn separately, as the library's renderer draws them.
                float top = yPixel(Math.max(e.getVal(), 0f), set.getAxisDependency());
                float bottom = yPixel(Math.min(e.getVal(), 0f), set.getAxisDependency());
                top = Math.max(top, mContentRect.top);
                bottom = Math.min(bottom, mContentRect.bottom);
                mRenderPaint.setColor(isHighlighted(e.getXIndex(), s) ? set.getHighLightColor() : set.getColor(j));
                canvas.drawRect(left, top, left + barWidth, bottom, mRenderPaint);
            }
        }
    }

    @Override
    protected float valueTop(Entry e, YAxis.AxisDependency dependency) {
        return yPixel(Math.max(e.getVal(), 0f), dependency);
    }
}
