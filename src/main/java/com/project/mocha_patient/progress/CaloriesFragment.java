package com.project.mocha_patient.progress;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;

import java.util.ArrayList;

/**
 * Draws daily calories as bars. The fragment itself is passed to the data set as the object whose
 * b(float) formats the values.
 */
public final class CaloriesFragment extends Fragment implements d.d.a.a.h.k {

    private BarChart barChart;
    private int barColor = Color.rgb(140, 234, 255);

    @Override
    public String b(float value) {
        // Keeps one decimal in the default locale, e.g. 12.34f gives "12.3", or "12,3" where the
        // comma is the decimal separator.
        return String.format("%.1f", value);
    }

    public void setupChart() {
        barChart.setDescription("");
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        d.d.a.a.c.f_2 xl = barChart.getXAxis();
        xl.B(d.d.a.a.c.f_2.a_2.BOTTOM);
        xl.u(false);
        xl.C(2);

        d.d.a.a.c.g_2 leftAxis = barChart.getAxisLeft();
        leftAxis.P(8);
        leftAxis.Q(d.d.a.a.c.g_2.b_2.OUTSIDE_CHART);
        com.project.mocha_patient.R(15f);

        d.d.a.a.c.g_2 rightAxis = barChart.getAxisRight();
        rightAxis.u(false);
        rightAxis.P(8);
        com.project.mocha_patient.R(15f);

        d.d.a.a.c.c_2 l = barChart.getLegend();
        l.D(d.d.a.a.c.c_2.c_3.BELOW_CHART_LEFT);
        l.A(d.d.a.a.c.c_2.b_2.SQUARE);
        l.B(9f);
        l.i(11f);
        l.E(4f);
    }

    /**
     * Entries are read from last to first, so x index 0 is the last entry in SortedEntries. With 3
     * entries, index 0 reads position 2 and index 2 reads position 0.
     */
    public void showData(SortedEntries<DietEntry> data, String dataTypeLabel) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<d.d.a.a.d.c_2> yVals = new ArrayList<>();

        Logger.log("sddb size in Calories fragment->" + data.size());
        data.logAll();

        for (int index = 0; index < data.size(); index++) {
            String date = AppUtils.parentPath(data.getKey(data.size() - index - 1));
            xVals.add(date);

            float value = data.getValue(data.size() - index - 1).getCalories();

            Logger.log("chart value = " + value + ", date=" + date);
            // The x index is the loop position, which keeps each bar aligned with its label in
            // xVals.
            yVals.add(new d.d.a.a.d.c_2(value, index));
        }
        d.d.a.a.d.b_2 set1 = new d.d.a.a.d.b_2(yVals, dataTypeLabel);
        set1.P(35f);
        set1.B(this);
        set1.z(barColor);

        ArrayList<d.d.a.a.d.b_2> dataSets = new ArrayList<>();
        dataSets.add(set1);

        d.d.a.a.d.f_2<d.d.a.a.d.b_2> data1 = new d.d.a.a.d.a_2(xVals, dataSets);
        data1.z(10f);
        barChart.setData(data1);
        barChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.breakdown_calories_layout, container, false);
        barChart = (BarChart) mView.findViewById(R.id.caloriesBarChart);
        // Must run after barChart is bound, since setupChart dereferences it.
        setupChart();
        return mView;
    }
}
