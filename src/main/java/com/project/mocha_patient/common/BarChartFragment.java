/*
 * A fragment that shows a bar chart of date-keyed values above a start/end date selector. The host
 * activity must implement RangeChangeListener. onCreateView casts it and reports the default
 * seven-day range at once. Every later change (week, month or year presets, or a date picked for
 * either end) is reported the same way, so the host can load data and call setChartData.
 * startCalendar and endCalendar hold the current range and the two TextViews display it, so each
 * change updates both. The fragment is also its own value formatter.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.project.mocha_patient.R;
import com.project.mocha_patient.progress.SortedEntries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BarChartFragment extends Fragment implements View.OnClickListener, ValueFormatter {

	/**
	 * Receives the range as date strings in the form produced by AppUtils; start is never after
	 * end for changes made through the pickers.
	 */
	public interface RangeChangeListener {
		void onRangeChanged(final String start, final String end);
	}


	/**
	 * Gets each bar's value and the default barColor and returns the color to draw that bar with.
	 */
	public interface BarColorProvider {
		int barColorFor(Float value, int currentlyColor);
	}

	private BarChart chart;

	private TextView startDateView = null;
	private TextView endDateView = null;

	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();

	private int barColor = Color.rgb(140, 234, 255);
	/**
	 * Upper bound for the end date, set once in onCreateView, so it does not advance while the
	 * fragment stays open.
	 */
	private String firstDate = "";
	private RangeChangeListener rangeListener = null;
	private BarColorProvider barColorProvider = null;

	private void configureChart() {
		chart.setDescription("");
		chart.setMaxVisibleValueCount(60);
		chart.setPinchZoom(false);
		chart.setDrawGridBackground(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setLabelCount(8);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setLabelCount(8);
		rightAxis.setSpaceTop(15f);

		Legend l = chart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);
	}
	
	private void bindViews(View parentView) {
		parentView.findViewById(R.id.week_btn).setOnClickListener(this);
		parentView.findViewById(R.id.month_btn).setOnClickListener(this);
		parentView.findViewById(R.id.year_btn).setOnClickListener(this);

		startDateView = (TextView) parentView.findViewById(R.id.start_date_tv);
		endDateView = (TextView) parentView.findViewById(R.id.end_date_tv);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);

		chart = (BarChart) parentView.findViewById(R.id.chart1);
	}
	
	@Override
	public String getFormattedValue(float v) {
		// Uses the default locale, so the decimal separator follows the device; 3.14159 shows as
		// "3.1".
		return String.format("%.1f", v);
	}

	/**
	 * Sets a seven-day inclusive range (today minus 6 through today). It needs bindViews to have
	 * run, or the TextViews are null.
	 */
	public void resetDates() {
		endCalendar = AppUtils.dateAfterDays(0);
		endDateView.setText(AppUtils.dateStringAfterDays(0));
		startCalendar = AppUtils.dateAfterDays(-6);
		startDateView.setText(AppUtils.dateStringAfterDays(-6));
	}

	/**
	 * Walks entries from last to first, so the last entry gets x-index 0. With 3 entries, indexes
	 * 2, 1, 0 map to bars 0, 1, 2. A value that is not numeric makes Float.parseFloat throw, and
	 * the chart is left unchanged.
	 */
	public void setChartData(SortedEntries<String> entries, String dataSetLabel) {
		ArrayList<String> xVals2 = new ArrayList<String>();
		ArrayList<BarEntry> values = new ArrayList<BarEntry>();
		entries.logAll();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for(int i = 0; i < entries.size(); i ++) {
			xVals2.add(AppUtils.parentPath(entries.getKey(entries.size() - i - 1)));
		    Float value = Float.parseFloat(entries.getValue(entries.size() - i - 1));
		    Logger.log("chart value = " + value);
		    values.add(new BarEntry(value, i));
		    if(barColorProvider != null) {
		    	colors.add(barColorProvider.barColorFor(value, barColor));
		    }
		}
		BarDataSet dataSet = new BarDataSet(values, dataSetLabel);

		dataSet.setBarSpacePercent(35f);
		dataSet.setValueFormatter(this);
		dataSet.setColor(barColor);
		// Per-bar colors replace the single color only when a provider filled the list; with no
		// provider or no entries, barColor is used.
		if(colors.size() > 0) {
			dataSet.setColors(colors);
		}
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(dataSet);

		ChartData<BarDataSet> data = new BarData(xVals2, dataSets);
		data.setValueTextSize(10f);

		chart.setData((BarData) data);
		chart.invalidate();
	}

	/**
	 * daysBetweenDates(a, b) is a minus b in days, as the future check in
	 * DateNavigationBarFragment relies on. The picker's month is 1-based here: it is printed
	 * directly and reduced by one for Calendar.
	 */
	final class EndDateListener implements DatePickerHelper.DateSetListener {
		@Override
		public void onDateSet(int year, int month, int dayOfMonth) {
			String endDay = String.format(Locale.US, "%02d/%02d/%04d", month, dayOfMonth, year);
			// Rejects an end date later than firstDate.
			if (AppUtils.daysBetweenDates(firstDate, endDay) < 0) {
				Toast.makeText(getActivity(),
						"The selected date [" + endDay + "] is invalid for the time range!", Toast.LENGTH_SHORT).show();
				return;
			}

			// Rejects an end date before the current start date.
			if (AppUtils.daysBetweenDates(endDay, AppUtils.formatDate(startCalendar)) < 0) {
				Toast.makeText(getActivity(),
						"The selected date [" + endDay + "] is invalid!", Toast.LENGTH_SHORT).show();
				return;
			}

			endDateView.setText(endDay);
			endCalendar.set(year, month-1, dayOfMonth);
			// rangeListener is only non-null after onCreateView, which must run before any picker
			// can open.
			rangeListener.onRangeChanged(AppUtils.formatDate(startCalendar), AppUtils.formatDate(endCalendar));
		}
	}

	final class StartDateListener implements DatePickerHelper.DateSetListener {
		@Override
		public void onDateSet(int year, int month, int dayOfMonth) {
			String startDay = String.format(Locale.US, "%02d/%02d/%04d", month, dayOfMonth, year);
			// A start date later than the current end is rejected; there is no lower limit.
			if (AppUtils.daysBetweenDates(AppUtils.formatDate(endCalendar), startDay) < 0) {
				Toast.makeText(getActivity(),
						"The selected date [" + startDay + "] is invalid for the time range!", Toast.LENGTH_SHORT).show();
				return;
			}

			startDateView.setText(startDay);
			startCalendar.set(year, month-1, dayOfMonth);
			rangeListener.onRangeChanged(AppUtils.formatDate(startCalendar), AppUtils.formatDate(endCalendar));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_tv:
			new DatePickerHelper(getActivity(), new StartDateListener());
			break;
		case R.id.end_date_tv:
			new DatePickerHelper(getActivity(), new EndDateListener());
			break;
		case R.id.week_btn:
			// The preset buttons update the labels, the stored calendars and the listener.
			endCalendar = AppUtils.dateAfterDays(0);
			startCalendar = AppUtils.dateAfterDays(-6);
			endDateView.setText(AppUtils.dateStringAfterDays(0));
			startDateView.setText(AppUtils.dateStringAfterDays(-6));
			rangeListener.onRangeChanged(AppUtils.dateStringAfterDays(-6), 
					AppUtils.dateStringAfterDays(0));
			break;
		// The month preset covers 31 days inclusive (-30 to 0), and the year preset below covers
		// 366 (-365 to 0).
		case R.id.month_btn:
			endDateView.setText(AppUtils.dateStringAfterDays(0));
			startDateView.setText(AppUtils.dateStringAfterDays(-30));
			endCalendar = AppUtils.dateAfterDays(0);
			startCalendar = AppUtils.dateAfterDays(-30);
			rangeListener.onRangeChanged(AppUtils.dateStringAfterDays(-30),
					AppUtils.dateStringAfterDays(0));
			break;
		case R.id.year_btn:
			endDateView.setText(AppUtils.dateStringAfterDays(0));
			startDateView.setText(AppUtils.dateStringAfterDays(-365));
			endCalendar = AppUtils.dateAfterDays(0);
			startCalendar = AppUtils.dateAfterDays(-365);
			rangeListener.onRangeChanged(AppUtils.dateStringAfterDays(-365),
					AppUtils.dateStringAfterDays(0));
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.barchart_fragment, container,
				false);
		// The order matters: views and chart must be bound before resetDates writes the labels and
		// configureChart styles the chart.
		bindViews(rootView);
		resetDates();
		configureChart();
		firstDate = DateUtils.getFormattedDate(0);

		// Throws ClassCastException if the host activity does not implement RangeChangeListener.
		rangeListener = (RangeChangeListener) this.getActivity();
		rangeListener.onRangeChanged(AppUtils.dateStringAfterDays(-6),
				AppUtils.dateStringAfterDays(0));
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Affects only later setChartData calls; the current chart is not redrawn.
	 */
	public void setBarColor(int newColor) {
		barColor = newColor;
	}

	public void setBarColorProvider(BarColorProvider provider) {
		barColorProvider = provider;
	}
}
