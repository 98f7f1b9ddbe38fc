// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.charts.LineChart (not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Line chart: each data set is drawn as a line through its entries, with circles at the points.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (!set.isVisible() || entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal(), set.getAxisDependency());
                // Points are always joined by straight segments here, even for a set that is set
                // to draw cubic lines, which the library draws as curves.
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(xPixel(entries.get(entries.size() - 1).getXIndex()), mContentRect.bottom);
                fill.lineTo(xPixel(entries.get(0).getXIndex()), mContentRect.bottom);
                fill.close();
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
            line.setColor(set.getColor());
            line.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, line);

            if (set.isDrawCirclesEnabled()) {
                float radius = dp(set.getCircleSize()) / 2f;
                for (int i = 0; i < entries.size(); i++) {
                    Entry e = entries.get(i);
                    float x = xPixel(e.getXIndex());
                    float y = yPixel(e.getVal(), set.getAxisDependency());
                    mRenderPaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, radius, mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mRenderPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(x, y, radius / 2f, mRenderPaint);
                    }
                }
            }
        }
        mRenderPaint.setColor(Color.BLACK);
    }
}
