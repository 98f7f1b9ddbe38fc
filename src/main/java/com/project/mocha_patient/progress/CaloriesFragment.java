/*
 * Turns a list of dated diet entries into a bar chart of calories, one bar per entry. onCreateView
 * inflates the layout, keeps the chart and styles it through setupChart, so showData works only
 * after the view exists. showData walks the entries from last to first and labels each bar with
 * AppUtils.parentPath of its key. It then hands the data set to the chart with this fragment as
 * its value formatter, which prints each bar's value to one decimal place.
 */
package com.project.mocha_patient.progress;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;

import java.util.ArrayList;

/**
 * Draws daily calories as bars. The fragment itself is passed to the data set as the object whose
 * getFormattedValue(float) formats the values.
 */
public final class CaloriesFragment extends Fragment implements ValueFormatter {

    private BarChart barChart;
    /**
     * Fill colour for every bar, applied to the data set in showData.
     */
    private int barColor = Color.rgb(140, 234, 255);

    @Override
    public String getFormattedValue(float value) {
        // Uses the default locale, so 1234.56 shows as "1234.6", or as "1234,6" where a comma is
        // the decimal separator.
        return String.format("%.1f", value);
    }

    public void setupChart() {
        barChart.setDescription("");
        // Value labels above the bars are drawn only while fewer than 60 entries are visible.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setSpaceBetweenLabels(2);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar so its value label still fits.
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8);
        rightAxis.setSpaceTop(15f);

        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
    }

    public void showData(SortedEntries<DietEntry> data, String dataTypeLabel) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();

        Logger.log("sddb size in Calories fragment->" + data.size());
        data.logAll();

        // Reads the entries in reverse: with 3 entries, bar 0 takes entry 2 and bar 2 takes entry
        // 0, so the last entry is drawn leftmost.
        for (int index = 0; index < data.size(); index++) {
            String date = AppUtils.parentPath(data.getKey(data.size() - index - 1));
            xVals.add(date);

            float value = data.getValue(data.size() - index - 1).getCalories();

            Logger.log("chart value = " + value + ", date=" + date);
            // The x index equals the position in xVals, which keeps each bar under its own date
            // label.
            yVals.add(new BarEntry(value, index));
        }
        BarDataSet set1 = new BarDataSet(yVals, dataTypeLabel);
        set1.setBarSpacePercent(35f);
        // Bar values are printed through getFormattedValue above.
        set1.setValueFormatter(this);
        set1.setColor(barColor);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data1 = new BarData(xVals, dataSets);
        data1.setValueTextSize(10f);
        barChart.setData(data1);
        // Redraws the chart with the data just set.
        barChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.breakdown_calories_layout, container, false);
        barChart = (BarChart) mView.findViewById(R.id.caloriesBarChart);
        setupChart();
        return mView;
    }
}
