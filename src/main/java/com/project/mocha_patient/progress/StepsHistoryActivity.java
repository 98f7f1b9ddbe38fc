/*
 * Shows a user's step counts as a bar chart for a date range picked in the embedded chart
 * fragment. Each range change from the fragment triggers a network request for that range. The
 * JSON reply is parsed into date-keyed step strings and handed back to the fragment, or, when
 * there are no records, an empty set is passed along with a message. Parsing failures of any kind
 * end in a toast instead of a crash.
 */
package com.project.mocha_patient.progress;

import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.BarChartFragment;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StepsHistoryActivity extends MyActionBarActivity
        implements BarChartFragment.RangeChangeListener {

    private LoginUser repository;

    private BarChartFragment chartFragment;

    private void loadSteps(String from, String to) {
        String username = repository.username;
        // The account defaults to the logged-in username; in the physician app it is the selected
        // account from SessionInfo, while the credentials stay those of the logged-in user.
        String accountid = username;
        if (LoginKeeper.isPhysicianApp()) {
            accountid = SessionInfo.accountId;
        }

        // Get server response
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getStepsUrl(repository.username, repository.token, accountid, from, to));
        request.setResponseListener(new VolleyRequest.ResponseListener() {

            @Override
            public void onResponse(JSONObject response, Object tag) {
                parseSteps(response);
            }
        });

        request.send();
    }

    private void parseSteps(JSONObject object) {
        SortedEntries<String> data = new SortedEntries<>();
        try {
            // The value is discarded, but a reply without a username field throws here and ends in
            // the parsing-error toast.
            object.getString("username");
            int totalCount = object.getInt("totalcount");

            if (totalCount == 0) {
                data.clear();
                // Passing the emptied set clears any bars left from the previous range.
                chartFragment.setChartData(data, "steps/days");
                Toast.makeText(this, "No records Found!!!", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONArray itemArray = object.getJSONArray("itemArray");
            // Loops up to totalcount rather than the array length, so an itemArray shorter than
            // that count throws and shows the parsing-error toast, with nothing drawn.
            for (int i = 0; i < totalCount; ++i) {
                JSONObject item = itemArray.getJSONObject(i);
                String steps = item.getString("steps");
                data.add(item.getString("date"), steps);
            }
            data.logAll();
            chartFragment.setChartData(data, "steps/days");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRangeChanged(String from, String to) {
        loadSteps(from, to);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setContentView, because the chart fragment is created while the layout
        // is inflated and requests its first range through onRangeChanged, and loadSteps reads
        // repository.
        repository = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.barchart_activity);
        setTitle("Steps History");
        chartFragment = (BarChartFragment) getSupportFragmentManager()
                .findFragmentById(R.id.barchart_fragment);
        chartFragment.setBarColor(getResources().getColor(R.color.bar_steps));
        // The chart fragment asks for the first seven days itself (onCreateView); a second request
        // here could answer after a newer range and overwrite it.
    }
}
