/*
 * A fragment that pairs an MPAndroidChart line chart with start and end date fields. Preset
 * buttons and two date pickers set startCalendar, endCalendar and their text fields, then report
 * the range as strings to the hosting Activity, which must implement DateRangeListener.
 * setChartData draws any entries it is given. onCreateView binds the views, sets a 7-day range and
 * sends that range as the first report.
 */
package com.project.mocha_patient.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.project.mocha_patient.R;
import com.project.mocha_patient.progress.SortedEntries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Line chart with week, month, year and custom date ranges. It also formats point values for the
 * chart through the interface method getFormattedValue.
 */
public class LineChartFragment extends Fragment implements View.OnClickListener, ValueFormatter  {
    private TextView startDateText = null;
    private TextView endDateText = null;
    /**
     * startCalendar and endCalendar hold the chosen range. The pickers validate new dates against
     * them, and the listener receives them formatted by AppUtils.formatDate.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private LineChart chart;
    private int lineColor = Color.rgb(54, 112, 181);
    /**
     * Today's date string, captured once in onCreateView; EndDateListener checks for future dates
     * against it.
     */
    private String todayDate = "";
    /**
     * The hosting Activity, cast in onCreateView; every range change is reported here.
     */
    private DateRangeListener rangeListener = null;

    private void configureChart() {
        chart.setDescription("");
        // In MPAndroidChart, value labels on points are no longer drawn once more entries than
        // this count are visible.
        chart.setMaxVisibleValueCount(10);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        /**
         * X axis
         */
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        /**
         * Y axis
         */
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent of the axis range as headroom above the highest value.
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8);
        rightAxis.setSpaceTop(15f);

        /**
         * Legend
         */
        Legend legend = chart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.week_btn).setOnClickListener(this);
        rootView.findViewById(R.id.month_btn).setOnClickListener(this);
        rootView.findViewById(R.id.year_btn).setOnClickListener(this);

        startDateText = (TextView) rootView.findViewById(R.id.start_date_tv);
        endDateText = (TextView) rootView.findViewById(R.id.end_date_tv);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        chart = (LineChart) rootView.findViewById(R.id.chart1);
    }

    /**
     * interface ValueFormatter: formats a chart value with one decimal place
     */
    @Override
    public String getFormattedValue(float value) {
        // String.format without a Locale uses the default one, so 2.56f becomes "2.6", or "2,6" in
        // a locale that uses a decimal comma.
        return String.format("%.1f", value);
    }

    /**
     * Sets a 7-day range ending today, offsets -6 through 0, without notifying the listener. The
     * text views must already be bound.
     */
    public void resetDateRange() {
        endCalendar = AppUtils.dateAfterDays(0);
        endDateText.setText(AppUtils.dateStringAfterDays(0));
        startCalendar = AppUtils.dateAfterDays(-6);
        startDateText.setText(AppUtils.dateStringAfterDays(-6));
    }

    public void setChartData(SortedEntries<String> entries, String label) {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();

        // An empty set returns before the chart is touched, so the previous data stays displayed.
        if (entries.size() == 0) {
            return;
        }

        // Entries are read from last to first, so with three entries chart index 0 takes entry 2
        // and index 2 takes entry 0.
        for (int i = 0; i < entries.size(); i++) {
            String x = entries.getKey(entries.size() - i - 1);
            // A non-empty key is replaced by AppUtils.parentPath of itself to form the X label; an
            // empty key stays empty.
            if (!x.isEmpty()) {
                x = AppUtils.parentPath(x);
            }
            xValues.add(x);

            // Each value must parse as a float; a non-numeric value throws NumberFormatException
            // out of this method.
            Float y = Float.parseFloat(entries.getValue(entries.size() - i - 1));
            Logger.log("chart value = " + y);
            // BarEntry is an Entry subclass, built here from the value and the X index i.
            yValues.add(new BarEntry(y, i));
        }

        // create a dataset and give it a label
        LineDataSet lineDataSet = new LineDataSet(yValues, label);
        // Point labels are produced by getFormattedValue above.
        lineDataSet.setValueFormatter(this);
        lineDataSet.setColor(lineColor);
        lineDataSet.setCircleColor(lineColor);
        lineDataSet.setLineWidth(2);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(lineDataSet);

        ChartData<LineDataSet> data = new LineData(xValues, dataSets);
        data.setValueTextSize(10f);
        chart.setData((LineData) data);
        // invalidate redraws the chart with the new data.
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset range ends today and spans 7, 31 or 366 calendar days including both
            // ends. The text fields, startCalendar and endCalendar are all updated.
            case R.id.week_btn:
                endCalendar = AppUtils.dateAfterDays(0);
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startCalendar = AppUtils.dateAfterDays(-6);
                startDateText.setText(AppUtils.dateStringAfterDays(-6));

                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-6),
                    AppUtils.dateStringAfterDays(0));
                break;
            case R.id.month_btn:
                endCalendar = AppUtils.dateAfterDays(0);
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startCalendar = AppUtils.dateAfterDays(-30);
                startDateText.setText(AppUtils.dateStringAfterDays(-30));

                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-30),
                    AppUtils.dateStringAfterDays(0));
                break;
            case R.id.year_btn:
                endCalendar = AppUtils.dateAfterDays(0);
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startCalendar = AppUtils.dateAfterDays(-365);
                startDateText.setText(AppUtils.dateStringAfterDays(-365));

                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-365),
                    AppUtils.dateStringAfterDays(0));
                break;
            // Each date field opens a picker whose listener validates the choice before it changes
            // the range.
            case R.id.start_date_tv:
                new DatePickerHelper(getActivity(), new StartDateListener());
                break;
            case R.id.end_date_tv:
                new DatePickerHelper(getActivity(), new EndDateListener());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.linechart_fragment, container, false);
        bindViews(rootView);
        // Order matters: resetDateRange writes to the text views that bindViews found, and
        // configureChart needs the chart to be bound.
        resetDateRange();
        configureChart();

        todayDate = DateUtils.getFormattedDate(0);
        // The hosting Activity must implement DateRangeListener, or this cast throws
        // ClassCastException.
        rangeListener = (DateRangeListener) getActivity();
        // Initial report of the default 7-day range.
        rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-6),
            AppUtils.dateStringAfterDays(0));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface DateRangeListener {
        void onDateRangeChanged(String fromDate, String toDate);
    }

    /**
     * Checks a picked start date against the current end date. If the date is accepted, the field,
     * startCalendar and the listener are updated.
     */
    final class StartDateListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            String chosenDate = String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
            int days = AppUtils.daysBetweenDates(AppUtils.formatDate(endCalendar), chosenDate);
            String error = "";
            // A negative count from daysBetweenDates(end, chosen) rejects the date; a start equal
            // to the end gives 0 and is accepted.
            if (days < 0) {
                error = "The selected date [" + chosenDate + "] is invalid for the time range!";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            startDateText.setText(chosenDate);
            // The picker month goes into the string as it is, but is reduced by 1 here because
            // Calendar months run from 0.
            startCalendar.set(year, month - 1, day);
            rangeListener.onDateRangeChanged(AppUtils.formatDate(startCalendar),
                AppUtils.formatDate(endCalendar));
        }
    }

    /**
     * Checks a picked end date in two steps, first against today and then against the current
     * start, before anything is updated.
     */
    final class EndDateListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            String chosenDate = String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
            int days = AppUtils.daysBetweenDates(todayDate, chosenDate);
            String error = "";
            // Compares against todayDate, which was captured in onCreateView.
            if (days < 0) {
                error = "The selected date [" + chosenDate + "] is invalid for the time range!";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            days = AppUtils.daysBetweenDates(chosenDate, AppUtils.formatDate(startCalendar));
            // The second check rejects the date when daysBetweenDates(chosen, start) is negative.
            if (days < 0) {
                error = "The selected date [" + chosenDate + "] is invalid!";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            endDateText.setText(chosenDate);
            // month - 1 again converts to the Calendar month, which runs from 0.
            endCalendar.set(year, month - 1, day);
            rangeListener.onDateRangeChanged(AppUtils.formatDate(startCalendar),
                AppUtils.formatDate(endCalendar));
        }
    }
}
