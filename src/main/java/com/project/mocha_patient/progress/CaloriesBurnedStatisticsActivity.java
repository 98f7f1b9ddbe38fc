/*
 * Shows the daily calories burned in a shared BarChartFragment. The fragment reports each date
 * range through onRangeChanged. The activity then fetches activity records for that range and
 * parses date and calories_burned pairs into a new SortedEntries, which it hands back to the
 * fragment. Fetching happens only through the fragment's callbacks, so the fragment must already
 * be found in onCreate before any response arrives.
 */
package com.project.mocha_patient.progress;

import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.BarChartFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CaloriesBurnedStatisticsActivity extends MyActionBarActivity
    implements BarChartFragment.RangeChangeListener {

    private BarChartFragment chartFragment;

    private LoginUser sessionManager;

    private void fetchCaloriesBurned(String startDate, String endDate)
    {
        String userName = sessionManager.username;
        // The physician app looks up the selected patient's account from SessionInfo; the patient
        // app uses its own username.
        String accountId = userName;

        if (LoginKeeper.isPhysicianApp())
        {
            accountId = SessionInfo.accountId;
        }

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getActivityUrl(sessionManager.username, sessionManager.token,
                accountId, startDate, endDate));

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {

                parseCaloriesBurned(response);
            }
        });

        request.send();
    }

    private void parseCaloriesBurned(JSONObject dataObject)
    {
        // A new set is built for every response, so data from different ranges is never merged.
        SortedEntries<String> entries = new SortedEntries<String>();
        try
        {
            dataObject.getString("username");

            int itemCount = dataObject.getInt("totalcount");
            // A zero count still pushes an empty set, which clears the previous range's bars
            // before the toast is shown.
            if (itemCount == 0)
            {
                entries.clear();
                chartFragment.setChartData(entries, "Calories/days");
                Toast.makeText(this, "No records found!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray array = dataObject.getJSONArray("itemArray");

            for(int i = 0; i < itemCount; i++)
            {
                JSONObject object = array.getJSONObject(i);

                // The value is kept as the raw string from the response and stored under its date.
                String calories_burned = object.getString("calories_burned");
                entries.add(object.getString("date"), calories_burned);
            }

            entries.logAll();
            chartFragment.setChartData(entries, "Calories/days");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRangeChanged(String startDateString, String endDateString) {

        fetchCaloriesBurned(startDateString, endDateString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = LoginUser.fromApplication(getApplication());

        setContentView(R.layout.barchart_activity);
        chartFragment = (BarChartFragment) getSupportFragmentManager().findFragmentById(R.id.barchart_fragment);
        // The bar colour is set before any data arrives, so the first drawing already uses it.
        chartFragment.setBarColor(getResources().getColor(R.color.bar_calories_burned));

        setTitle("Calories Burned");

        // The chart fragment asks for the first seven days itself (onCreateView); a second request
        // here could answer after a newer range and overwrite it.
    }

}
