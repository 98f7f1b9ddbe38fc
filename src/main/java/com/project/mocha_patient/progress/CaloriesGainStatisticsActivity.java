/*
 * Shows the daily calories eaten in a shared BarChartFragment. It fetches the same food diary
 * range that the diet breakdown uses, but keeps only each entry's date and "calories" value. The
 * fragment reports each range through onRangeChanged, and each response is parsed into a new
 * SortedEntries that is handed to setChartData. The physician app charts the account selected in
 * SessionInfo instead of the logged-in username.
 */
package com.project.mocha_patient.progress;

import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.BarChartFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CaloriesGainStatisticsActivity extends MyActionBarActivity
    implements BarChartFragment.RangeChangeListener {

    private BarChartFragment chartFragment;

    private LoginUser sessionManager;

    private void fetchCaloriesGain(String startDate, String endDate)
    {
        String userName = sessionManager.username;
        String accountId = userName;

        if (LoginKeeper.isPhysicianApp())
        {
            accountId = SessionInfo.accountId;
        }

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getFoodDiaryRangeUrl(sessionManager.username, sessionManager.token,
                accountId, startDate, endDate));

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                parseCaloriesGain(response);
            }
        });

        request.send();
    }

    private void parseCaloriesGain(JSONObject dataObject)
    {
        // A new set is built per response, so only the latest range parsed is charted.
        SortedEntries<String> entries = new SortedEntries<String>();
        try
        {
            dataObject.getString("username");

            int itemCount = dataObject.getInt("totalcount");
            // A zero count still sends an empty set, so bars from the previous range disappear.
            if (itemCount == 0)
            {
                entries.clear();
                chartFragment.setChartData(entries, "Calories/days");
                Toast.makeText(this, "No records Found!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray array = dataObject.getJSONArray("itemArray");

            // Runs up to totalcount; a missing date or calories field throws and is handled below.
            for(int i = 0; i < itemCount; i++)
            {
                JSONObject object = array.getJSONObject(i);

                entries.add(object.getString("date"), object.getString("calories"));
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

        fetchCaloriesGain(startDateString, endDateString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = LoginUser.fromApplication(getApplication());

        setContentView(R.layout.barchart_activity);

        setTitle("Calories Gain");


        // Found after setContentView; no bar colour is set here, unlike the calories-burned
        // screen.
        chartFragment = (BarChartFragment) getSupportFragmentManager().findFragmentById(R.id.barchart_fragment);

        // The chart fragment asks for the first seven days itself (onCreateView); a second request
        // here could answer after a newer range and overwrite it.

    }
}
