/*
 * Shows how carbohydrate, protein and fat intake split across a set of diet entries, as a
 * percentage pie chart with three numeric values and three goal values. onCreateView binds the
 * text views, reads the goal strings from the hosting activity's intent and configures the chart,
 * and showSummary must be called only after that. showSummary sums the three macros over all
 * entries and draws the sums as slices. It then shows either the sums or their average per entry,
 * depending on summaryType.
 */
package com.project.mocha_patient.progress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.project.mocha_patient.R;

import java.util.ArrayList;

/**
 * Shows the carbohydrate, protein and fat split as a pie chart, along with total or per-entry values and
 * the goals from the activity intent.
 */
public final class MacrosFragment extends Fragment {

    /**
     * Goal strings start as "0" and are replaced in bindViews by intent extras when present;
     * updateGoals parses them as integers.
     */
    private String proteinGoalText = "0";
    private String fatGoalText = "0";
    private String carbsGoalText = "0";

    private PieChart pieChart;

    private TextView titleView;

    private TextView proteinValueView;
    private TextView carbsValueView;
    private TextView fatValueView;

    private TextView proteinGoalView;
    private TextView carbsGoalView;
    private TextView fatGoalView;

    /**
     * The order here is the slice order: carbohydrates take x index 0, protein 1 and fat 2, and
     * each uses the colour at the same position in macroColors.
     */
    public final static String[] macroLabels = new String[]{"Carbohydrates", "Protein", "Fat"};
    public final static int[] macroColors = {Color.rgb(0, 153, 204), Color.rgb(153, 204, 0), Color.rgb(255, 68, 68)};

    private void bindViews(View mView) {
        titleView = (TextView) mView.findViewById(R.id.tvConsumeTitle);

        carbsValueView = (TextView) mView.findViewById(R.id.tvTotalCarbsValue);
        proteinValueView = (TextView) mView.findViewById(R.id.tvTotalProteinValue);
        fatValueView = (TextView) mView.findViewById(R.id.tvTotalFatValue);

        fatGoalView = (TextView) mView.findViewById(R.id.tvFatGoal);
        proteinGoalView = (TextView) mView.findViewById(R.id.tvProteinGoal);
        carbsGoalView = (TextView) mView.findViewById(R.id.tvCarbsGoal);

        // Get goal data from the hosting activity's intent
        Intent intent = getActivity().getIntent();
        // A missing or null goal (the food diary opened from the profile tab has none) keeps the
        // "0" default.
        proteinGoalText = intent.getExtras().getString("ProteinGoal", proteinGoalText);
        carbsGoalText = intent.getExtras().getString("CarbsGoal", carbsGoalText);
        fatGoalText = intent.getExtras().getString("FatGoal", fatGoalText);
    }

    private void setupPieChart(View currentView) {
        pieChart = (PieChart) currentView.findViewById(R.id.pieChart);
        // Each slice shows its value as a share of the three-value sum; for 90 g carbohydrates, 60
        // g protein and 50 g fat the slices read 45 %, 30 % and 25 %.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);

        Legend chartLegend = pieChart.getLegend();
        chartLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        chartLegend.setXEntrySpace(7f);
        chartLegend.setYEntrySpace(5f);
        // Turned off last, so the position and spacing set above take effect only if the legend is
        // enabled again.
        chartLegend.setEnabled(false);
    }

    private void updatePieChart(Float carbs, Float protein, Float fat) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(carbs, 0));
        entries.add(new Entry(protein, 1));
        entries.add(new Entry(fat, 2));

        ArrayList<String> labels = new ArrayList<>();
        labels.add(macroLabels[0]);
        labels.add(macroLabels[1]);
        labels.add(macroLabels[2]);

        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : macroColors) {
            colors.add(color);
        }

        pieDataSet.setColors(colors);
        PieData pieData = new PieData(labels, pieDataSet);
        // PercentFormatter appends a percent sign to the shares computed through
        // setUsePercentValues.
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);
        // Clears any slice highlighted on earlier data so no stale selection carries over to the
        // new slices.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    private void updateGoals() {
        // Integer.valueOf throws NumberFormatException for text that is not a whole number, such
        // as "12.5" or "abc". The round trip also normalises "007" to "7".
        int intFatGoal = Integer.valueOf(fatGoalText);
        int intProteinGoal = Integer.valueOf(proteinGoalText);
        int intCarbsGoal = Integer.valueOf(carbsGoalText);

        fatGoalView.setText("" + intFatGoal);
        proteinGoalView.setText("" + intProteinGoal);
        carbsGoalView.setText("" + intCarbsGoal);
    }

    public void showSummary(SortedEntries<DietEntry> dietData, int summaryType) {
        // Starts with every nutrient at zero, so the sums below begin from nothing.
        DietEntry foodSummary = new DietEntry();

        String summaryLabel = "Total(g)";
        // Any value other than 1 is treated as a request for averages.
        if (summaryType != 1) {
            summaryLabel = "Average(g)";
        }

        titleView.setText(summaryLabel);

        // Goals are refreshed before the empty check, so they show even when there are no entries.
        updateGoals();

        // With no entries the chart is cleared, and the three value texts keep whatever they
        // showed before.
        if (dietData.size() == 0) {
            pieChart.clear();
            return;
        }

        // Sum the macro values over all entries
        for (int index = 0; index < dietData.size(); index++) {
            DietEntry foodData = dietData.getValue(index);

            foodSummary.setProtein(foodSummary.getProtein() + foodData.getProtein());
            foodSummary.setCarbs(foodSummary.getCarbs() + foodData.getCarbs());
            foodSummary.setTotalFat(foodSummary.getTotalFat() + foodData.getTotalFat());
        }

        // The pie always gets the sums, even for averages, because dividing all three by the same
        // count does not change their shares.
        updatePieChart(foodSummary.getCarbs(), foodSummary.getProtein(), foodSummary.getTotalFat());

        // The text values are divided by the entry count unless summaryType is 1 (totals). For
        // example, 90 g of carbohydrates over 3 entries shows "30". %.0f rounds half up.
        int divisor = summaryType == 1 ? 1 : dietData.size();
        carbsValueView.setText(String.format("%.0f", foodSummary.getCarbs() / divisor));
        proteinValueView.setText(String.format("%.0f", foodSummary.getProtein() / divisor));
        fatValueView.setText(String.format("%.0f", foodSummary.getTotalFat() / divisor));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews runs before setupPieChart, and both must finish before showSummary can use the
        // views and the chart.
        View mView = inflater.inflate(R.layout.breakdown_macro_layout, container, false);

        bindViews(mView);
        setupPieChart(mView);

        return mView;
    }
}
