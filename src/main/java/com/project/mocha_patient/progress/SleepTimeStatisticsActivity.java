/*
 * Shows a line chart of hours slept per date over a date range. The chart fragment reports range
 * changes through onDateRangeChanged, which requests wellness records for that range. The parsed
 * date-to-hours pairs are then handed back to the same fragment.
 */
package com.project.mocha_patient.progress;

import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.LineChartFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SleepTimeStatisticsActivity extends MyActionBarActivity implements LineChartFragment.DateRangeListener {
    private LoginUser userSession;

    /**
     * Found in onCreate and filled by showSleepData on each response.
     */
    private LineChartFragment sleepChart;

    /**
     * In the physician app the records belong to SessionInfo.accountId, while the request still
     * carries the logged-in user's username and token.
     */
    private void fetchSleepRecords(String fromDate, String toDate) {
        String patient = userSession.username;

        if (LoginKeeper.isPhysicianApp()) {
            patient = SessionInfo.accountId;
        }

        VolleyRequest request = VolleyRequest.create(this);
        String url = ApiUrls.getWellnessUrl(userSession.username, userSession.token,
                patient, fromDate, toDate);
        request.setUrl(url);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                showSleepData(response);
            }
        });
        request.send();
    }


    /**
     * The loop reads totalcount entries, not the array length, so an itemArray shorter than
     * totalcount throws JSONException, shows the parse-error toast and leaves the chart as it was.
     * A count of 0 clears the chart and shows a toast instead.
     */
    private void showSleepData(JSONObject jsonData) {
        SortedEntries<String> sleepByDate = new SortedEntries<String>();
        try {
            // fails the parse when the response has no username
            jsonData.getString("username");
            int count = jsonData.getInt("totalcount");

            if (count == 0) {
                sleepByDate.clear();
                sleepChart.setChartData(sleepByDate, "hours/day");
                Toast.makeText(this, "No record Found!!!", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONArray sleepArray = jsonData.getJSONArray("itemArray");
            for (int i = 0; i < count; i++) {
                JSONObject sleepObject = sleepArray.getJSONObject(i);
                String hoursStr = sleepObject.getString("slepthours");
                // Hours stay as the raw "slepthours" string, keyed by the "date" string.
                sleepByDate.add(sleepObject.getString("date"), hoursStr);
            }
            sleepByDate.logAll();
            sleepChart.setChartData(sleepByDate, "hours/day");
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each range change sends a new request, and whichever response arrives last is drawn.
     */
    @Override
    public void onDateRangeChanged(String fromDate, String toDate) {
        fetchSleepRecords(fromDate, toDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSession = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.linechart_activity);
        setTitle("Sleep Statistic");

        sleepChart = (LineChartFragment) getSupportFragmentManager().findFragmentById(R.id.linechart_fragment);
        // The chart fragment asks for the first seven days itself (onCreateView).
    }
}
