/*
 * Displays a fixed list of fifteen nutrients in a list view below a header, summed or averaged
 * over a set of diet entries. onCreateView sets up the list, the header and the adapter, and
 * showNutrients needs all three. showNutrients adds up every nutrient except calories into one
 * empty DietEntry. buildNutrients then turns the result into labelled rows with units, dividing
 * each value by the count it is given, and the adapter receives the new rows and is told to
 * refresh.
 */
package com.project.mocha_patient.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.project.mocha_patient.R;

import java.util.Vector;

/**
 * Lists nutrient values, summed over the given entries and, for averages, divided by their count,
 * below a header row.
 */
public final class NutrientsFragment extends Fragment {

    private TextView headerTitle;
    private ListView listView;
    private NutrientsAdapter adapter;

    /**
     * Row order and units are fixed here: grams for macros, sugars, fiber and fats, milligrams for
     * cholesterol, sodium and potassium, and percent of daily value for vitamins and minerals.
     */
    private Vector<NutrientItem> buildNutrients(DietEntry foodData, int count) {
        Vector<NutrientItem> nutrients = new Vector<>();
        // A count of 0, as for an average over no entries, divides by 1 instead, so each row shows
        // 0 rather than the NaN that 0 / 0 would give.
        float denom = count == 0 ? 1f : (float) count;

        nutrients.add(new NutrientData("Protein", foodData.getProtein() / denom, "g"));
        nutrients.add(new NutrientData("Carbohydrates", foodData.getCarbs() / denom, "g"));
        nutrients.add(new NutrientData("Total Fat", foodData.getTotalFat() / denom, "g"));
        nutrients.add(new NutrientData("Sugars", foodData.getSugars() / denom, "g"));
        nutrients.add(new NutrientData("Fiber", foodData.getDietaryFiber() / denom, "g"));
        nutrients.add(new NutrientData("Saturated", foodData.getSaturated() / denom, "g"));
        nutrients.add(new NutrientData("Polyunsaturated", foodData.getPolyunsaturated() / denom, "g"));
        nutrients.add(new NutrientData("Monounsaturated", foodData.getMonounsaturated() / denom, "g"));
        nutrients.add(new NutrientData("Cholesterol", foodData.getCholesterol() / denom, "mg"));
        nutrients.add(new NutrientData("Sodium", foodData.getSodium() / denom, "mg"));
        nutrients.add(new NutrientData("Potassium", foodData.getPotassium() / denom, "mg"));
        nutrients.add(new NutrientData("Vitamin A", foodData.getVitaminA() / denom, "%DV"));
        nutrients.add(new NutrientData("Vitamin C", foodData.getVitaminC() / denom, "%DV"));
        nutrients.add(new NutrientData("Calcium", foodData.getCalcium() / denom, "%DV"));
        nutrients.add(new NutrientData("Iron", foodData.getIron() / denom, "%DV"));

        return nutrients;
    }

    public void showNutrients(SortedEntries<DietEntry> data, int summaryType) {
        // summaryType chooses the header text. buildNutrients divides by the entry count only for
        // averages.
        if (summaryType == 1) {
            headerTitle.setText("Total(g)");
        } else {
            headerTitle.setText("Average(g)");
        }

        // Empty accumulator, with every nutrient starting at 0.
        DietEntry foodSummary = new DietEntry();

        for (int index = 0; index < data.size(); index++) {
            DietEntry foodData = data.getValue(index);

            foodSummary.setProtein(foodSummary.getProtein() + foodData.getProtein());
            foodSummary.setCarbs(foodSummary.getCarbs() + foodData.getCarbs());
            foodSummary.setTotalFat(foodSummary.getTotalFat() + foodData.getTotalFat());
            foodSummary.setDietaryFiber(foodSummary.getDietaryFiber() + foodData.getDietaryFiber());
            foodSummary.setSugars(foodSummary.getSugars() + foodData.getSugars());
            foodSummary.setPolyunsaturated(foodSummary.getPolyunsaturated() + foodData.getPolyunsaturated());
            foodSummary.setMonounsaturated(foodSummary.getMonounsaturated() + foodData.getMonounsaturated());
            foodSummary.setSaturated(foodSummary.getSaturated() + foodData.getSaturated());
            foodSummary.setCholesterol(foodSummary.getCholesterol() + foodData.getCholesterol());
            foodSummary.setSodium(foodSummary.getSodium() + foodData.getSodium());
            foodSummary.setPotassium(foodSummary.getPotassium() + foodData.getPotassium());
            foodSummary.setVitaminA(foodSummary.getVitaminA() + foodData.getVitaminA());
            foodSummary.setVitaminC(foodSummary.getVitaminC() + foodData.getVitaminC());
            foodSummary.setCalcium(foodSummary.getCalcium() + foodData.getCalcium());
            foodSummary.setIron(foodSummary.getIron() + foodData.getIron());
        }

        // Totals pass 1, so the values are unchanged; averages pass the entry count, so 2400 mg of
        // sodium over 3 entries is listed as 800 mg.
        Vector<NutrientItem> nutrients = buildNutrients(foodSummary, summaryType == 1 ? 1 : data.size());

        adapter.setItems(nutrients);
        // Makes the list view rebind its rows to the new items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.breakdown_nutrients_layout, container, false);
        listView = (ListView) mView.findViewById(R.id.lvNutrients);

        // Inflated without a parent because the list view becomes its parent through
        // addHeaderView.
        View headerView = getLayoutInflater().inflate(R.layout.nutrients_list_header, null);
        headerTitle = (TextView) headerView.findViewById(R.id.tvConsumeTitle);

        adapter = new NutrientsAdapter(getActivity());
        // The header is added before setAdapter, because some older platform versions reject
        // headers added after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        return mView;
    }
}
