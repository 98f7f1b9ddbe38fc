/*
 * Lists one patient's exercise compliance per date over a recent period and shows the overall
 * rate. onCreate binds views, fills the header from intent extras and requests the compliance
 * data. The response fills ComplianceAdapter and the rate label. Tapping a row opens
 * PatientExerciseDailyScheduleActivity for that date and patient.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI to display compliance of one patient's exercises
 */
public class OnePatientExerciseComplianceActivity extends MyActionBarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ComplianceAdapter adapter;
    private LoginUser session;
    /**
     * A fraction that updateComplianceText shows multiplied by 100. It stays 0 until a response
     * with items arrives.
     */
    private double complianceRate = 0;
    /**
     * Patient name from the "UserName" extra, shown in the header and passed on to the daily
     * schedule screen.
     */
    private String userName;


    private void loadCompliance(String startDate, String endDate) {

        // Outside the physician build the request is for the logged-in user. The physician build
        // asks for the patient named in the "UserName" extra.
        String targetUserName = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            targetUserName = getIntent().getStringExtra("UserName");
        }
        VolleyRequest request = VolleyRequest.create(this);
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setUrl(ApiUrls.getExerciseComplianceUrl(session.username, session.token, targetUserName, startDate, endDate));
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject, Object cookieObject) {
                Logger.log(">>>>" + jsonObject.toString());
                parseCompliance(jsonObject);
            }
        });
        request.send();
    }

    private void updateComplianceText() {
        // Formats the rate as a percentage with one decimal, so 0.756 becomes "75.6%". Below 0.8
        // the text is red; otherwise it uses the scheme colour.
        String complianceText = String.format("%.1f%s", complianceRate * 100, "%");
        tvCompliance.setText(complianceText);
        if (complianceRate < 0.8) {
            tvCompliance.setTextColor(Color.RED);
        } else {
            tvCompliance.setTextColor(getResources().getColor(R.color.color_scheme_1_2));
        }
    }

    private void parseCompliance(JSONObject response) {
        // The adapter is emptied before parsing, so each response replaces the list rather than
        // adding to it.
        adapter.clear();
        try {
            String userName = response.getString("username");
            int item_count = response.getInt("totalCount");
            // With no items the method returns before notifyDataSetChanged and
            // updateComplianceText, so the rate label keeps its previous text.
            if (item_count == 0) {
                Toast.makeText(this, "No prescribed exercise found!", Toast.LENGTH_SHORT).show();
                return;
            }
            complianceRate = response.getDouble("complianceRate");
            JSONArray itemArray = response.getJSONArray("itemArray");
            // Walks the array from its last element to its first, so rows appear in reverse of the
            // server's order.
            for (int i = itemArray.length() - 1; i >= 0; i--) {
                JSONObject itemObj = itemArray.getJSONObject(i);
                OnePatientComplianceItem item = new OnePatientComplianceItem();
                String date = itemObj.getString("date");
                // donePrescribed and totalPrescribed become the row's actual value and weekly
                // target. The minute fields are stored alongside them.
                int actualValue = itemObj.getInt("donePrescribed");
                int weeklyTarget = itemObj.getInt("totalPrescribed");
                int completeMinutes = itemObj.getInt("doneMinutes");
                int prescribedMinutes = itemObj.getInt("prescribedMinutes");

                item.setDate(date);
                item.setWeeklyTarget(weeklyTarget);
                item.setActualValue(actualValue);
                item.setPrescribedMinutes(prescribedMinutes);
                item.setCompleteMinutes(completeMinutes);
                adapter.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();

        updateComplianceText();
    }


    /**
     * Filled by ButterKnife.bind in onCreate through the generated view binding, so it is only
     * usable after that call.
     */
    @BindView(R.id.tvCompliance)
    TextView tvCompliance;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.tvPeriod)
    TextView tvPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_patient_exercise_compliance);
        // Binding must happen right after setContentView, since tvUserName, tvPeriod and
        // tvStartDate are written a few lines later.
        ButterKnife.bind(this);
        listView = (ListView) findViewById(R.id.lvComplianceList);
        listView.setOnItemClickListener(this);

        Intent intent = getIntent();
        userName = getIntent().getStringExtra("UserName");

        // Defaults to an offset of -7 when the extra is missing.
        int startDateOffset = intent.getIntExtra("startDateOffset", -7);
        tvUserName.setText(userName);

        // Set before loadCompliance, which reads the session credentials to build the URL.
        session = LoginUser.fromApplication(getApplication());

        adapter = new ComplianceAdapter(this);
        listView.setAdapter(adapter);

        String startDate = AppUtils.dateStringAfterDays(startDateOffset);
        String endDate = AppUtils.dateStringAfterDays(0);

        // Counts the days in the period including both ends, so an offset of -7 shows "8".
        tvPeriod.setText("" + (0 - startDateOffset + 1));

        tvStartDate.setText(AppUtils.dateStringAfterDays(startDateOffset));

        loadCompliance(startDate, endDate);

    }


    @BindView(R.id.tvStartDate)
    TextView tvStartDate;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Passes the row's date and the patient name as "date" and "subject".
        // PatientExerciseDailyScheduleActivity reads these to load that day's schedule.
        OnePatientComplianceItem item = (OnePatientComplianceItem) adapter.getItem(pos);
        Intent intent = new Intent(OnePatientExerciseComplianceActivity.this, PatientExerciseDailyScheduleActivity.class);
        intent.putExtra("date", item.getDate());
        intent.putExtra("subject", userName);
        startActivity(intent);
    }
}
