/*
 * Shows a patient's depression scores before and after a playlist as two lines in a
 * DualLineChartFragment. Each date range triggers a GET request: the default range from six days
 * back to today in onCreate, or any range the fragment reports through onDateRangeChanged. The
 * JSON reply goes to populateHistory, which turns each report into a ChartEntry and passes the
 * whole vector to the fragment's setChartData. The entries vector is shared by all requests and
 * cleared at the start of each reply, so each reply replaces the previous one's points.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepressionScaleHistoryActivity extends MyActionBarActivity
        implements DualLineChartFragment.ChartRangeListener  {
    /**
     * Reused for every reply and emptied before it is refilled, so setChartData never gets points
     * from an earlier range.
     */
    private Vector<ChartEntry> entries;
    private DualLineChartFragment chartFragment;

    private LoginUser session;

    public DepressionScaleHistoryActivity() {
        entries = new Vector<ChartEntry>();
    }

    /**
     * The request always uses the logged-in user's credentials. In the physician app the patient
     * is SessionInfo.accountId; otherwise it is the logged-in user.
     */
    private void loadHistory(String startDate, String endDate) {
        String patientUname = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            patientUname = SessionInfo.accountId;
        }
        HttpRequest req = HttpRequest.create(this);
        req.setUrl(ApiUrls.getMusicTherapyReportUrl(session.username, session.token,
                patientUname, startDate, endDate));
        req.setMethod(HttpRequest.HttpMethod.GET);

        req.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject result) {
                populateHistory(result);
            }
        });
        req.execute();
    }

    public void populateHistory(JSONObject result) {
        entries.clear();
        Logger.log(result.toString());
        try {

            int count = result.getInt("totalCount");
            // An empty vector is passed, and setChartData clears the chart on empty input.
            if (count == 0) {
                entries.clear();
                chartFragment.setChartData(entries, "value");
                Toast.makeText(this, "No record found!", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONArray jsonArray = result.getJSONArray("itemArray");
            // Walks the array from the last item to the first. The bound is totalCount, so a count
            // larger than the array throws, and the catch clears the chart.
            for (int i = count - 1; i >= 0; i--) {
                // Each item is converted to a ReportItem by passing its JSON text through
                // JsonUtil.fromJson.
                ReportItem report = JsonUtil.fromJson(jsonArray.getJSONObject(i).toString(), ReportItem.class);
                ChartEntry ce = new ChartEntry();
                // Reports with a negative before or after value are skipped, so the chart can hold
                // fewer points than totalCount.
                if (report.getDepressionBeforeValue() >= 0 && report.getDepressionAfterValue() >= 0) {
                    // The report date is turned from the "MMM dd yyyy HH:mma" pattern into a short
                    // month/day label for the x axis.
                    ce.setLabel(AppUtils.reformatDate(report.getDate(),
                            "MMM dd yyyy HH:mma", "MM/dd"));
                    // ChartEntry holds strings, and setChartData parses them back with
                    // Float.parseFloat; a before value of 12 and an after value of 8 become "12"
                    // and "8", then 12.0 and 8.0.
                    ce.setLeftValue("" + report.getDepressionBeforeValue());
                    ce.setRightValue("" + report.getDepressionAfterValue());
                    entries.add(ce);
                }
            }

            // setChartData throws NumberFormatException on values that are not numbers, and that
            // lands in the catch below.
            chartFragment.setChartData(entries, "value");

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing totalCount or a parse error in setChartData, ends
            // with an empty chart.
            entries.clear();
            chartFragment.setChartData(entries, "value");
            Toast.makeText(this, "Could not load history.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fragment calls this when its view is created, on each range button and on each date
     * pick; every call sends a new request.
     */
    @Override
    public void onDateRangeChanged(String startDate, String endDate) {
        loadHistory(startDate, endDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // session is set before setContentView. The chart fragment's onCreateView calls
        // onDateRangeChanged, which reads session in loadHistory.
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.scale_history_chart_activity);
        chartFragment = (DualLineChartFragment) getSupportFragmentManager().findFragmentById(R.id.linechart_fragment);
        // The labels are read only when setChartData builds the series, so they must be set before
        // any reply arrives. The left line carries the before value and the right line the after
        // value.
        chartFragment.setLabels("Before Playlist", "After Playlist");
        loadHistory(AppUtils.dateStringAfterDays(-6),
                AppUtils.dateStringAfterDays(0));
    }
}
