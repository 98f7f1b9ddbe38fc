/*
 * Shared base for the compliance list screens: it loads a per-patient compliance list for a date
 * range and lets the user change the range, refresh or open one patient. Subclasses supply the
 * request URL for a range through buildRequestUrl and decide what a tap does through
 * onPatientSelected. onCreate starts a 30-day load; the period dialog and pull-to-refresh both
 * call loadCompliance again, and showCompliance parses each response into the adapter. startDate,
 * endDate and periodOffset hold the current range and are shared by these paths, and every
 * finished load stops the refresh spinner.
 */
package com.project.mocha_patient.physician_home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.MyMultiLineListView;
import com.project.mocha_patient.message.HeadImageStore;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PatientsComplianceActivity extends MyActionBarActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Public so subclasses can read the username and token when they build URLs.
     */
    public LoginUser session;

    private Context context;
    private MyMultiLineListView listView;
    private TextView periodText;
    private SwipeRefreshLayout swipeLayout;
    private ExerciseComplianceAdapter adapter;

    private String startDate;
    private String endDate;

    /**
     * Days from today back to the range start; -29 with today as the end date gives the 30-day
     * default shown in periodText, since both ends of the range count.
     */
    private int periodOffset = -29;

    /**
     * Called with the ChartEntry of the tapped row.
     */
    public abstract void onPatientSelected(ChartEntry item);

    /**
     * Must return the URL for the given start and end date strings; it is called on every load.
     */
    public abstract String buildRequestUrl(String startDate, String endDate);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.patients_compliance_activity);

        this.session = LoginUser.fromApplication(this.getApplication());
        this.context = this;

        this.adapter = new ExerciseComplianceAdapter(this.context);

        this.listView = (MyMultiLineListView) this.findViewById(R.id.lvPatientList);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        this.findViewById(R.id.lyChangePeriod).setOnClickListener(this);
        this.periodText = (TextView)this.findViewById(R.id.tvPeriod);

        setupSwipeRefresh();
        // Shows the spinner for the first load; showCompliance or the error listener turns it off.
        this.swipeLayout.setRefreshing(true);

        this.startDate = AppUtils.dateStringAfterDays(this.periodOffset);
        this.endDate = AppUtils.dateStringAfterDays(0);

        // The label "30" must match periodOffset -29; the period dialog keeps the two in step
        // afterwards.
        this.periodText.setText("30");
        loadCompliance(this.startDate, this.endDate);
    }

    /**
     * Only the URL comes from the subclass; every successful response goes to showCompliance,
     * which rebuilds the list.
     */
    private void loadCompliance(String startDate, String endDate)
    {
        String url = buildRequestUrl(startDate, endDate);
        VolleyRequest request = VolleyRequest.create(this.context);
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setUrl(url);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object rawResponse) {

                showCompliance(response);
            }
        });
        // On a network error the refresh spinner is stopped and a message is shown.
        request.setErrorListener(new VolleyRequest.ErrorListener() {

            @Override
            public void onError(VolleyError error) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                Toast.makeText(context, "Could not load compliance records.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        request.send();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ChartEntry item = (ChartEntry)this.adapter.getItem(position);
        onPatientSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.lyChangePeriod:
                this.showPeriodDialog();
                break;
        }
    }

    /**
     * Exposes the current offset, for example -13 after choosing 14 days, so a subclass can pass
     * it on.
     */
    public int getPeriodOffset(){

        return this.periodOffset;
    }

    private void showPeriodDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        builder.setTitle("Choose a period");

        String[] items = {"7 days compliance","14 days compliance","30 days compliance",
                "60 days compliance","90 days compliance"};
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Each choice sets the offset to one less than the day count, e.g. 60 days gives
                // -59, so today plus 59 earlier days make 60. An index outside 0 to 4 keeps the
                // old offset, but the dates are still rebuilt and reloaded.
                switch (which){
                    case 0:
                        periodOffset = -6;
                        periodText.setText("7");
                        break;
                    case 1:
                        periodOffset = -13;
                        periodText.setText("14");
                        break;
                    case 2:
                        periodOffset = -29;
                        periodText.setText("30");
                        break;
                    case 3:
                        periodOffset = -59;
                        periodText.setText("60");
                        break;
                    case 4:
                        periodOffset = -89;
                        periodText.setText("90");
                        break;
                }

                // Both dates are stored before reloading so that a later pull-to-refresh uses the
                // same range.
                startDate = AppUtils.dateStringAfterDays(periodOffset);
                endDate = AppUtils.dateStringAfterDays(0);

                loadCompliance(startDate, endDate);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setupSwipeRefresh(){
        this.swipeLayout = (SwipeRefreshLayout)this.findViewById(R.id.swipe_layout);

        this.swipeLayout.setColorScheme(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);

        // Refresh reuses the stored startDate and endDate, so it reloads the range last picked in
        // the dialog.
        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeLayout.setRefreshing(true);

                loadCompliance(startDate,endDate);
            }
        });
    }

    /**
     * Clears the adapter first, so each response replaces the list instead of appending to it.
     */
    private void showCompliance(JSONObject response){

        this.adapter.clear();

        try
        {
            // Throws if the response carries no username
            response.getString("username");
            // A totalCount of 0 ends with an empty list and a toast, without reading itemArray.
            int totalCount = response.getInt("totalCount");

            if (totalCount == 0) {

                Toast.makeText(this.context, "No related records found!",
                        Toast.LENGTH_SHORT).show();

                this.adapter.notifyDataSetChanged();

                if (this.swipeLayout.isRefreshing()) {
                    this.swipeLayout.setRefreshing(false);
                }
                return;
            }

            JSONArray userInfoArray = response.getJSONArray("itemArray");
            for (int i = 0; i < userInfoArray.length(); i++) {

                JSONObject userData = userInfoArray.getJSONObject(i);
                ChartEntry entry = new ChartEntry(userData.getString("headImage"),
                        userData.getString("username"), userData.getDouble("compliance"));

                // caloriesGoal is optional; when it is absent setScore is not called for that
                // entry.
                if (userData.has("caloriesGoal")) {
                    entry.setScore(userData.getDouble("caloriesGoal"));
                }

                this.adapter.addItem(entry);

                // Records each row's head image URL with HeadImageStore under the entry's
                // description and label.
                HeadImageStore.saveHeadImageUrl(this, entry.getDescription(), entry.getLabel());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();

            // Rows added before the exception stay in the adapter and are still shown, because
            // notifyDataSetChanged runs after the catch.
            Toast.makeText(this.context, R.string.json_parsing_error,
                    Toast.LENGTH_SHORT).show();
        }

        this.adapter.notifyDataSetChanged();

        if (this.swipeLayout.isRefreshing()) {
            this.swipeLayout.setRefreshing(false);
        }
    }
}
