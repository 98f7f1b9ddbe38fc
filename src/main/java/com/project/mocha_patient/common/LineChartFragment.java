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
import com.project.mocha_patient.R;
import com.project.mocha_patient.progress.SortedEntries;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Line chart with week, month, year and custom date ranges. It also formats point values for the
 * chart through the interface method b.
 */
public class LineChartFragment extends Fragment implements View.OnClickListener, d.d.a.a.h.k  {
    private TextView startDateText = null;
    private TextView endDateText = null;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private LineChart chart;
    private int lineColor = Color.rgb(54, 112, 181);
    private String todayDate = "";
    private DateRangeListener rangeListener = null;

    private void configureChart() {
        chart.setDescription("");
        chart.setMaxVisibleValueCount(10);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        /**
         * X axis
         */
        d.d.a.a.c.f_2 xAxis = chart.getXAxis();
        xAxis.B(d.d.a.a.c.f_2.a_2.BOTTOM);
        xAxis.u(false);
        xAxis.C(2);

        /**
         * Y axis
         */
        d.d.a.a.c.g_2 leftAxis = chart.getAxisLeft();
        leftAxis.P(8);
        leftAxis.Q(d.d.a.a.c.g_2.b_2.OUTSIDE_CHART);
        // Scales are set directly rather than through the axis objects.
        com.project.mocha_patient.R(15f);

        d.d.a.a.c.g_2 rightAxis = chart.getAxisRight();
        rightAxis.u(false);
        rightAxis.P(8);
        com.project.mocha_patient.R(15f);

        /**
         * Legend
         */
        d.d.a.a.c.c_2 legend = chart.getLegend();
        legend.D(d.d.a.a.c.c_2.c_3.BELOW_CHART_LEFT);
        legend.A(d.d.a.a.c.c_2.b_2.SQUARE);
        legend.B(9f);
        legend.i(11f);
        legend.E(4f);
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
     * interface d.d.a.a.h.k: formats a chart value with one decimal place
     */
    @Override
    public String b(float value) {
        // One decimal place, so a value of 72.46 shows as 72.5.
        return String.format("%.1f", value);
    }

    /**
     * Default range is seven days ending today: offsets -6 through 0.
     */
    public void resetDateRange() {
        endCalendar = AppUtils.dateAfterDays(0);
        endDateText.setText(AppUtils.dateStringAfterDays(0));
        startCalendar = AppUtils.dateAfterDays(-6);
        startDateText.setText(AppUtils.dateStringAfterDays(-6));
    }

    /**
     * An empty entries list leaves the chart's old data in place. Entries are read in reverse, so
     * the last entry becomes x index 0; each value must parse as a float or this throws.
     */
    public void setChartData(SortedEntries<String> entries, String label) {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<d.d.a.a.d.h> yValues = new ArrayList<d.d.a.a.d.h>();

        if (entries.size() == 0) {
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            String x = entries.getKey(entries.size() - i - 1);
            // Empty keys are kept as blank labels so x positions stay aligned with the y values.
            if (!x.isEmpty()) {
                x = AppUtils.parentPath(x);
            }
            xValues.add(x);

            Float y = Float.parseFloat(entries.getValue(entries.size() - i - 1));
            Logger.log("chart value = " + y);
            yValues.add(new d.d.a.a.d.c_2(y, i));
        }

        // create a dataset and give it a label
        d.d.a.a.d.j lineDataSet = new d.d.a.a.d.j(yValues, label);
        lineDataSet.B(this);
        lineDataSet.z(lineColor);
        lineDataSet.Y(lineColor);
        lineDataSet.N(2);

        ArrayList<d.d.a.a.d.j> dataSets = new ArrayList<d.d.a.a.d.j>();
        dataSets.add(lineDataSet);

        d.d.a.a.d.f_2<d.d.a.a.d.j> data = new d.d.a.a.d.i(xValues, dataSets);
        data.z(10f);
        chart.setData((d.d.a.a.d.i) data);
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset range ends today and spans 7, 31 or 366 calendar days including both
            // ends. Only the text fields change here; startCalendar and endCalendar keep their old
            // values.
            case R.id.week_btn:
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startDateText.setText(AppUtils.dateStringAfterDays(-6));

                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-6),
                    AppUtils.dateStringAfterDays(0));
                break;
            case R.id.month_btn:
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startDateText.setText(AppUtils.dateStringAfterDays(-30));

                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-30),
                    AppUtils.dateStringAfterDays(0));
                break;
            case R.id.year_btn:
                endDateText.setText(AppUtils.dateStringAfterDays(0));
                startDateText.setText(AppUtils.dateStringAfterDays(-365));

                rangeListener.onDateRangeChanged(AppUtils.dateStringAfterDays(-365),
                    AppUtils.dateStringAfterDays(0));
                break;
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
        resetDateRange();
        configureChart();

        todayDate = DateUtils.getFormattedDate(0);
        // The hosting activity must implement DateRangeListener or this cast throws. The first
        // load requests the default seven-day range.
        rangeListener = (DateRangeListener) getActivity();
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
     * The start date must not be later than the current end date.
     */
    final class StartDateListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            String chosenDate = String.format("%02d/%02d/%04d", month, day, year);
            int days = AppUtils.daysBetweenDates(AppUtils.formatDate(endCalendar), chosenDate);
            String error = "";
            if (days < 0) {
                error = "The selected date [" + chosenDate + "] is invalid for the time range!";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            startDateText.setText(chosenDate);
            // Calendar months are zero-based, so the picker's month is reduced by one.
            startCalendar.set(year, month - 1, day);
            rangeListener.onDateRangeChanged(AppUtils.formatDate(startCalendar),
                AppUtils.formatDate(endCalendar));
        }
    }

    /**
     * The end date must not be earlier than today's date as read when the view was created, and
     * must not be before the start date.
     */
    final class EndDateListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int month, int day) {
            String chosenDate = String.format("%02d/%02d/%04d", month, day, year);
            int days = AppUtils.daysBetweenDates(todayDate, chosenDate);
            String error = "";
            if (days < 0) {
                error = "The selected date [" + chosenDate + "] is invalid for the time range!";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            days = AppUtils.daysBetweenDates(chosenDate, AppUtils.formatDate(startCalendar));
            if (days < 0) {
                error = "The selected date [" + chosenDate + "] is invalid!";

                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            endDateText.setText(chosenDate);
            endCalendar.set(year, month - 1, day);
            rangeListener.onDateRangeChanged(AppUtils.formatDate(startCalendar),
                AppUtils.formatDate(endCalendar));
        }
    }
}
