/*
 * Shows a bar chart of one measurement's history for the signed-in user or, in the physician app,
 * the selected subject. onCreate reads the "type" extra into chartType, which picks both the title
 * and unit in configureChart and the JSON field read in populateChart. Both switches must keep the
 * numbering used by the type codes that PhysicalIndexActivity sends. When the chart fragment
 * reports a new date range, fetchHistory requests that range and populateChart turns the reply
 * into date/value entries for the fragment.
 */
package com.project.mocha_patient.physical;

import android.os.Bundle;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.BarChartFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.progress.SortedEntries;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MeasurementHistoryChartActivity extends MyActionBarActivity implements BarChartFragment.RangeChangeListener {
    private BarChartFragment chartFragment = null;
    private LoginUser session;
    private String chartTitle = "";
    private String chartUnit = "";
    // 0: weight, 1: height, 2: BMI, 3: WHR, 4: body fat, 5: cholesterol-HDL, 6: LDL, 7: triglycerides, 8: HbA1c
    private int chartType = 0;

    /**
     * History Chart
     *
     * @param response is a response from API
     */
    private void populateChart(JSONObject response) {
        SortedEntries entries = new SortedEntries<>();

        try {
            // check if Childs exist or not
            int count = response.getInt("totalcount");

            // An empty result hands the chart an empty set, so bars from the previous range are
            // cleared.
            if (count == 0) {
                if (chartFragment != null) chartFragment.setChartData(entries, chartUnit + "/days");
                return;
            }

            JSONArray array = response.getJSONArray("itemArray");
            // Declared outside the loop; for a chartType outside 0–8 no case assigns it, so every
            // row is added with an empty value.
            String value = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);

                switch (chartType){
                    case 0: value = row.getString("weight");
                        break;
                    case 1: value = row.getString("height");
                        break;
                    case 2: value = row.getString("BMI");
                        break;
                    case 3: value = row.getString("WHR");
                        break;
                    case 4: value = row.getString("p_body_fat");
                        break;
                    case 5: value = row.getString("C_HDL");
                        break;
                    case 6: value = row.getString("LDL");
                        break;
                    case 7: value = row.getString("triglycerides");
                        break;
                    case 8: value = row.getString("HbAic");
                        break;
                    default: break;
                }

                // A row missing "date" or the selected field throws, and the catch below drops the
                // whole response. Because entries are only handed over after the loop, the chart
                // never gets a partial set.
                final String date = row.getString("date");
                entries.add(date, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The label joins the unit from configureChart with "/days", e.g. "lbs/days" for type 0.
        // The null check covers a layout without the chart fragment.
        if (chartFragment != null) chartFragment.setChartData(entries, chartUnit + "/days");
    }

    /**
     * An unknown code matches no case and leaves title and unit as empty strings, so the screen
     * title is blank.
     */
    private void configureChart(int chartType) {

        switch (chartType)
        {
            case 0:
                chartTitle = "Weight History";
                chartUnit = "lbs";
                break;
            case 1:
                chartTitle = "Height History";
                chartUnit = "inches";
                break;
            case 2:
                chartTitle = "BMI History";
                chartUnit = "BMI";
                break;
            case 3:
                chartTitle = "WHR History";
                chartUnit = "%";
                break;
            case 4:
                chartTitle = "Body Fat History";
                chartUnit = "%";
                break;
            case 5:
                chartTitle = "Cholesterol-HDL History";
                chartUnit = "mg/dl";
                break;
            case 6:
                chartTitle = "LDL History";
                chartUnit = "mg/dl";
                break;
            case 7:
                chartTitle = "Triglycerides History";
                chartUnit = "mg/dl";
                break;
            case 8:
                chartTitle = "HbA1c History";
                chartUnit = "HbA1c";
                break;
        }
    }

    void fetchHistory(String startDate, String endDate) {
        // The URL always carries the logged-in user's credentials; only the subject changes,
        // defaulting to the user and switching to the SessionInfo subject in the physician app.
        final String userID = session.username;
        String subjectID = userID;
        if (LoginKeeper.isPhysicianApp())
            subjectID = SessionInfo.accountId;

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getMeasurementUrl(session.username, session.token, subjectID, startDate, endDate));
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object userInfo) {
                populateChart(response);
            }
        });
        request.send();
    }


    /**
     * Called when range changed
     */
    @Override
    public void onRangeChanged(String startDate, String endDate) {
        fetchHistory(startDate, endDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = LoginUser.fromApplication(getApplication());
        // A missing extra falls back to 0, the weight chart.
        chartType = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.barchart_activity);

        // this is where chart will be added
        chartFragment = (BarChartFragment) getSupportFragmentManager().findFragmentById(R.id.barchart_fragment);
        // Must run before setTitle, since chartTitle stays empty until configureChart sets it.
        configureChart(chartType);
        setTitle(chartTitle);
    }
}
