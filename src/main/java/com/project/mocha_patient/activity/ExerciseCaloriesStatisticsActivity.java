/*
 * Bar chart of the calories burned per day. The chart fragment calls onRangeChanged, which sends
 * one GET for that date range. showExerciseCalories turns the reply rows into date-keyed entries
 * and passes them to the chart. A parse error keeps the chart as it was, while an empty reply
 * replaces it with no entries.
 */
package com.project.mocha_patient.activity;

import android.os.Bundle;
import android.widget.Toast;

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

/**
 * Bar chart of the calories burned by logged exercises per day (exercise_activity.php); the chart
 * fragment asks for the range (last 7 days at first) and every range change fetches again.
 */
public class ExerciseCaloriesStatisticsActivity extends MyActionBarActivity
        implements BarChartFragment.RangeChangeListener {

    private BarChartFragment chartFragment;
    private LoginUser session;

    private void fetchExerciseCalories(String startDate, String endDate) {
        String subject = session.username;
        // The physician app charts the account held in SessionInfo; the patient app charts the
        // user's own. In both cases the request is made with the logged-in user's username and
        // token.
        if (LoginKeeper.isPhysicianApp()) {
            subject = SessionInfo.accountId;
        }
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getExerciseActivityUrl(session.username, session.token, subject, startDate, endDate));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                showExerciseCalories(response);
            }
        });
        request.send();
    }

    /**
     * Reply: {totalcount, itemArray:[{date, calories}]}.
     */
    private void showExerciseCalories(JSONObject response) {
        SortedEntries<String> entries = new SortedEntries<String>();
        try {
            // A reply without totalcount throws, so it is handled below as a parse error.
            if (response.getInt("totalcount") > 0) {
                JSONArray array = response.getJSONArray("itemArray");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    // Each row adds one bar, with the date as the key and the calories kept as
                    // text.
                    entries.add(row.getString("date"), row.getString("calories"));
                }
            } else {
                // No return here, so the chart is still updated below, with no entries.
                Toast.makeText(this, "No records found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
            // Returning before setChartData keeps the chart's previous data.
            return;
        }
        // Skipped when the layout holds no chart fragment.
        if (chartFragment != null) chartFragment.setChartData(entries, "Calories/days");
    }

    @Override
    public void onRangeChanged(String startDate, String endDate) {
        fetchExerciseCalories(startDate, endDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.barchart_activity);
        // Found only after setContentView, since the fragment is declared in that layout.
        chartFragment = (BarChartFragment) getSupportFragmentManager().findFragmentById(R.id.barchart_fragment);
        setTitle("Exercise Calories");
    }
}
