/*
 * Shows one patient's daily calorie totals as a bar chart for a date range. onCreate reads the
 * patient name and calorie goal from the intent, registers itself as the chart fragment's bar
 * colour provider, and loads a seven-day window. onRangeChanged reloads for any new range. Each
 * response replaces the chart data, and bars far from the goal are drawn red.
 */
package com.project.mocha_patient.physician_home;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.BarChartFragment;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.progress.SortedEntries;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnePaitentDietComplianceActivity extends MyActionBarActivity
        implements BarChartFragment.RangeChangeListener, BarChartFragment.BarColorProvider {

    private BarChartFragment chart;
    private LoginUser session;
    private String userName = "";
    /**
     * Read from the "CaloriesGoal" extra, or 0 when absent. barColorFor compares each bar against
     * it.
     */
    private double caloriesGoal = 0;


    private void loadDietData(String fromDate, String toDate) {
        VolleyRequest volleyRequest = VolleyRequest.create(this);
        // The logged-in user's credentials are sent with the call, while userName picks the
        // patient whose diary is read.
        volleyRequest.setUrl(ApiUrls.getFoodDiaryRangeUrl(session.username,
                session.token,
                userName,
                fromDate,
                toDate
        ));
        volleyRequest.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject, Object cookieObject) {
                parseDietData(jsonObject);
            }
        });

        volleyRequest.send();
    }

    private void parseDietData(JSONObject response) {
        // Maps each date to its calorie string. A fresh set is built per response so old data
        // never mixes with new.
        SortedEntries<String> entries = new SortedEntries();
        try {

            String userName = response.getString("username");
            int item_count = response.getInt("totalcount");

            // With no records, the chart is given an empty set so earlier bars are cleared, and a
            // toast tells the user.
            if (item_count == 0) {
                entries.clear();
                chart.setChartData(entries, "Calories/days");
                Toast.makeText(this, "No records Found!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray itemArray = response.getJSONArray("itemArray");
            // The loop runs to totalcount, not the array length, so the array must hold at least
            // that many items. Otherwise getJSONObject throws, the catch shows the parsing toast,
            // and the chart is left unchanged.
            for (int i = 0; i < item_count; i++) {
                JSONObject itemObj = itemArray.getJSONObject(i);
                String date = itemObj.getString("date");
                String calories = itemObj.getString("calories");
                entries.add(date, calories);
            }
            entries.logAll();
            chart.setChartData(entries, "Calories/days");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRangeChanged(String fromDate, String toDate) {
        loadDietData(fromDate, toDate);
    }

    @Override
    public int barColorFor(Float yValue, int defaultColor) {

        // Bars more than 100 from the goal are red. With a goal of 2000, values of 2150 and 1850
        // are red, while 2100, 1950 and 1900 keep the default colour. With no goal given (0), any
        // value above 100 is red.
        if (yValue > caloriesGoal + 100 || yValue < caloriesGoal - 100) {
            Logger.log("yValue >>>>> RED COLOR" + yValue);
            return Color.RED;
        }
        Logger.log("yValue >>>>> DEFAULT COLOR " + yValue);
        return defaultColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.activity_one_paitent_diet_compliance);
        userName = getIntent().getStringExtra("UserName");
        caloriesGoal = getIntent().getDoubleExtra("CaloriesGoal", 0);
        setTitle("Diet Compliance - " + userName);
        FragmentManager fm = getSupportFragmentManager();
        // The chart fragment comes from the layout, so setContentView must run first.
        chart = (BarChartFragment) fm.findFragmentById(R.id.barchart_fragment);
        chart.setBarColorProvider(this);

        // Offsets -6 and 0 give a seven-day window that ends at offset 0.
        String startDate = AppUtils.dateStringAfterDays(-6);
        String endDate = AppUtils.dateStringAfterDays(0);

        loadDietData(startDate, endDate);
    }
}
