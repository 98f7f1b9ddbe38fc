/*
 * Fragment holding a two-line chart and a date-range picker made of week, month and year buttons
 * plus start and end date fields. onCreateView binds the controls, shows a default range from six
 * days back to today and sets up the chart with fixed 0 to 100 y axes. It then casts the host
 * activity to ChartRangeListener and reports that range. Every range change updates startDate,
 * endDate and the two texts and calls onDateRangeChanged; the host fetches data and hands it back
 * through setChartData, which draws each ChartEntry's left and right values as two series over
 * shared x labels.
 */
package com.project.mocha_patient.music_therapy;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DatePickerHelper;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class DualLineChartFragment extends Fragment implements
        View.OnClickListener, OnChartValueSelectedListener, ValueFormatter {
    private LineChart chart;
    private TextView startDateText = null;
    private TextView endDateText = null;
    /**
     * Replaced in refreshDateRange and by the range buttons. The date pickers change whichever
     * Calendar is current, and each pick reports both ends, so the end that was not picked keeps
     * its last value.
     */
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    private int myColor = Color.rgb(140, 234, 255);

    /**
     * Read only when setChartData builds the data sets, as the legend text of each line.
     */
    private String leftLabel = "Left Description";
    private String rightLabel = "Right Description";

    /**
     * Null until onCreateView casts the host activity; every range change goes through it.
     */
    private ChartRangeListener rangeListener = null;

    public interface ChartRangeListener {
        public void onDateRangeChanged(String start, String end);
    }

    final class StartDateListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            // month arrives 1-based. It is printed as-is in the MM/DD/YYYY text and reduced by one
            // for Calendar's 0-based months, so month 3 is stored as 2.
            String dateString = String.format(Locale.US, "%02d/%02d/%04d", month,
                    day, year);
            startDateText.setText(dateString);
            startDate.set(year, month - 1, day);
            // Both ends are formatted and sent, so endDate keeps its last value.
            rangeListener.onDateRangeChanged(AppUtils.formatDate(startDate),
                    AppUtils.formatDate(endDate));
        }
    }

    final class EndDateListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            String dateString = String.format(Locale.US, "%02d/%02d/%04d", month,
                    day, year);

            endDateText.setText(dateString);
            // As with the start date, both ends are sent, and startDate keeps its last value.
            endDate.set(year, month - 1, day);
            rangeListener.onDateRangeChanged(AppUtils.formatDate(startDate),
                    AppUtils.formatDate(endDate));
        }
    }

    private void setupChart(View view) {
        chart = (LineChart) view.findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);
        chart.setDescription("");
        chart.setNoDataTextDescription("No data found.");
        chart.setHighlightEnabled(true);
        chart.setMaxVisibleValueCount(20);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setDrawGridBackground(false);

        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.WHITE);

        // Both y axes keep the explicit limits set in configureAxes. With y scaling off, pinch
        // zoom only stretches the x axis.
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setStartAtZero(false);
        chart.setScaleYEnabled(false);

        // Both axes are fixed at 0 to 100, so data values never widen them.
        configureAxes(0, 100);
    }

    private void setupButtons(View view) {
        view.findViewById(R.id.week_btn).setOnClickListener(this);
        view.findViewById(R.id.month_btn).setOnClickListener(this);
        view.findViewById(R.id.year_btn).setOnClickListener(this);

        // refreshDateRange writes these texts, so this method must run before it.
        startDateText = (TextView) view.findViewById(R.id.start_date_tv);
        endDateText = (TextView) view.findViewById(R.id.end_date_tv);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
    }

    /**
     * Both y axes get the same min and max, so the two series share one scale. Both use this
     * fragment's getFormattedValue() for their labels.
     */
    private void configureAxes(float min, float max) {
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setTextColor(Color.BLACK);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);


        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setAxisMaxValue(max);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinValue(min);
        leftAxis.setValueFormatter(this);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        rightAxis.setAxisMaxValue(max);
        rightAxis.setAxisMinValue(min);
        rightAxis.setValueFormatter(this);

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex,
                                    Highlight highlight) {
        Log.i("Entry selected", e.toString());
    }

    /**
     * Custom formatter used to format y-value labels on the y-axis.
     */
    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero, so 7.9 shows as "7" and -0.5 as "0". The same formatter
        // serves the axis labels and the value labels on points.
        return String.format("%d", (int) value);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    public void refreshDateRange() {
        // Resets the range to the seven days ending today, the same default the week button gives.
        endDate = AppUtils.dateAfterDays(0);
        endDateText.setText(AppUtils.dateStringAfterDays(0));
        startDate = AppUtils.dateAfterDays(-6);
        startDateText.setText(AppUtils.dateStringAfterDays(-6));

    }

    /**
     * Empty input clears the chart and returns before setData. Values that are not
     * numbers throw NumberFormatException to the caller.
     */
    public void setChartData(Vector<ChartEntry> chartEntries,
                             String description) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals0 = new ArrayList<Entry>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        if (chartEntries.size() == 0) {
            chart.clear();
            return;
        }
        float minValue = 0.0f;
        float maxValue = 0.0f;
        // Each point's x index is the loop index i, so point i of both series sits under label i.
        // Entries labeled A and B with left "3" and "5" and right "2" and "4" give left points (3,
        // 0) and (5, 1) and right points (2, 0) and (4, 1).
        for (int i = 0; i < chartEntries.size(); i++) {
            xVals.add(chartEntries.get(i).getLabel());
            float value = Float.parseFloat(chartEntries.get(i).getLeftValue());
            Logger.log("Left value=" + value);
            if (i == 0)
                maxValue = value;
            if (maxValue < value)
                maxValue = value;
            yVals0.add(new Entry(value, i));

            value = Float.parseFloat(chartEntries
                    .get(i).getRightValue());
            Logger.log("Right value=" + value);
            if (i == 0)
                minValue = value;
            if (minValue > value)
                minValue = value;

            yVals1.add(new Entry(value, i));
        }
        Logger.log("1. minValue=" + minValue + "/maxValue=" + maxValue);

        // The right series is holo blue and tied to the left axis; the left series is red and tied
        // to the right axis. Both axes share the 0 to 100 range, so each line is drawn at the same
        // height on either axis.
        LineDataSet rightDataSet = new LineDataSet(yVals1, rightLabel);
        rightDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        rightDataSet.setColor(ColorTemplate.getHoloBlue());
        rightDataSet.setCircleColor(ColorTemplate.getHoloBlue());
        rightDataSet.setLineWidth(2f);
        rightDataSet.setCircleSize(3f);
        rightDataSet.setFillAlpha(65);
        rightDataSet.setFillColor(ColorTemplate.getHoloBlue());
        rightDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        rightDataSet.setDrawCircleHole(false);
        rightDataSet.setValueFormatter(this);

        LineDataSet leftDataSet = new LineDataSet(yVals0, leftLabel);
        leftDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        leftDataSet.setColor(Color.RED);
        leftDataSet.setCircleColor(Color.RED);
        leftDataSet.setLineWidth(2f);
        leftDataSet.setCircleSize(3f);
        leftDataSet.setFillAlpha(65);
        leftDataSet.setFillColor(Color.RED);
        leftDataSet.setDrawCircleHole(false);
        leftDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        leftDataSet.setValueFormatter(this);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        // The left series is added first, so it is data set index 0 in onValueSelected and comes
        // first in the legend.
        dataSets.add(leftDataSet);
        dataSets.add(rightDataSet);

        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        Logger.log("minValue=" + minValue + "/maxValue=" + maxValue);
        // setData replaces any earlier data; invalidate redraws the chart.
        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Week spans 7 days (-6..0), month 31 days (-30..0) and year 366 days (-365..0), today
            // included. The texts, startDate, endDate and the listener all change here, so later
            // date picks keep the shown range.
            case R.id.week_btn:
                endDate = AppUtils.dateAfterDays(0);
                startDate = AppUtils.dateAfterDays(-6);
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startDateText.setText(AppUtils.dateStringAfterDays(-6));
                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-6),
                        AppUtils.dateStringAfterDays(0));
                break;
            case R.id.month_btn:
                endDate = AppUtils.dateAfterDays(0);
                startDate = AppUtils.dateAfterDays(-30);
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startDateText.setText(AppUtils.dateStringAfterDays(-30));
                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-30),
                        AppUtils.dateStringAfterDays(0));
                break;
            case R.id.year_btn:
                endDate = AppUtils.dateAfterDays(0);
                startDate = AppUtils.dateAfterDays(-365);
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startDateText.setText(AppUtils.dateStringAfterDays(-365));
                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-365),
                        AppUtils.dateStringAfterDays(0));
                break;
            case R.id.start_date_tv:
                // The picked date comes back later through StartDateListener.onDateSet, which
                // updates the range and notifies the host.
                new DatePickerHelper(getActivity(), new StartDateListener());
                break;
            case R.id.end_date_tv:
                new DatePickerHelper(getActivity(), new EndDateListener());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The order matters: setupButtons finds the texts that refreshDateRange writes, and the
        // chart must exist before the host's reply reaches setChartData.
        View view = inflater.inflate(R.layout.dual_linechart_fragment,
                container, false);
        setupButtons(view);
        refreshDateRange();
        setupChart(view);

        DateUtils.getFormattedDate(0);
        // The host activity must implement ChartRangeListener, or this cast throws
        // ClassCastException.
        rangeListener = (ChartRangeListener) getActivity();
        rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-6),
                AppUtils.dateStringAfterDays(0));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The labels are only stored; they appear the next time setChartData builds the data sets.
     */
    public void setLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }
}
