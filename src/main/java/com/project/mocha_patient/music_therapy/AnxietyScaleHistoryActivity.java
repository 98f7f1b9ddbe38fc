/*
 * Charts anxiety ratings from before and after each music therapy playlist over a date range.
 * onCreate labels the chart fragment's two lines and loads the last seven days. After that, the
 * fragment reports range changes through onDateRangeChanged, which reloads. onHistoryLoaded turns
 * each report into a ChartEntry, with the before value as the left line and the after value as the
 * right, and passes the whole list to the fragment.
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

public class AnxietyScaleHistoryActivity extends MyActionBarActivity implements DualLineChartFragment.ChartRangeListener {

    private LoginUser session;

    /**
     * Reused across loads and cleared at the start of every response, so entries from earlier
     * ranges never accumulate.
     */
    private Vector<ChartEntry> records = new Vector<>();
    private DualLineChartFragment chartFragment;

    private void loadHistory(String startDate, String endDate) {
        String targetUsername = session.username;

        // In the physician app the chart shows the account held in SessionInfo, while the request
        // still authenticates as the logged-in user.
        if (LoginKeeper.isPhysicianApp()) {
            targetUsername = SessionInfo.accountId;
        }

        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getMusicTherapyReportUrl(session.username, session.token, targetUsername, startDate, endDate));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                onHistoryLoaded(response);
            }
        });
        request.execute();
    }

    /**
     * totalCount, not the array length, drives the loop; if it is larger than the array,
     * getJSONObject throws, the exception is printed, the chart is cleared and a message is shown.
     */
    public void onHistoryLoaded(JSONObject response) {
        records.clear();
        Logger.log(response.toString());
        try {
            int totalCount = response.getInt("totalCount");
            // An empty result still pushes the cleared list to the chart, so old points disappear.
            if (totalCount == 0) {
                records.clear();
                chartFragment.setChartData(records, "value");
                Toast.makeText(this, "No record found!", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONArray items = response.getJSONArray("itemArray");
            // Walks from the last item to the first, so entries are added in the reverse of server
            // order.
            for (int i = totalCount - 1; i >= 0; i--) {
                JSONObject json = items.getJSONObject(i);

                ReportItem item = JsonUtil.fromJson(json.toString(), ReportItem.class);
                ChartEntry entry = new ChartEntry();

                // Reports with a negative before or after value are skipped.
                if (item.getAnxietyBeforeValue() < 0 || item.getAnxietyAfterValue() < 0) {
                    continue;
                }
                // The timestamp is cut to month/day for the axis label, so two reports on the same
                // day get identical labels.
                String date = AppUtils.reformatDate(item.getDate(), "MMM dd yyyy HH:mma", "MM/dd");
                Logger.log("date=" + date + ", left value=" + item.getAnxietyBeforeValue() + "right value = " + item.getAnxietyAfterValue());
                entry.setLabel(date);
                entry.setLeftValue("" + item.getAnxietyBeforeValue());
                entry.setRightValue("" + item.getAnxietyAfterValue());
                records.add(entry);
            }

            chartFragment.setChartData(records, "value");
        } catch (Exception ex) {
            ex.printStackTrace();
            records.clear();
            chartFragment.setChartData(records, "value");
            Toast.makeText(this, "Could not load records!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateRangeChanged(String startDate, String endDate) {
        loadHistory(startDate, endDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.scale_history_chart_activity);
        chartFragment = (DualLineChartFragment) getSupportFragmentManager().findFragmentById(R.id.linechart_fragment);
        chartFragment.setLabels("Before Playlist", "After Playlist");
        // -6 through 0 days covers seven calendar days including today.
        loadHistory(AppUtils.dateStringAfterDays(-6), AppUtils.dateStringAfterDays(0));
    }
}
