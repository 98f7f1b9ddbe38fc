/*
 * Physician view of one patient's (SessionInfo.accountId) music therapy reports of the last year,
 * newest first. A row opens MusicTherapyReportDetailActivity; the options menu opens the patient's
 * scale settings, the anxiety and depression charts, the music questions, the E-Consent form and
 * the mood and exit questionnaires.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicTherapyReportListActivity extends MyActionBarActivity implements AdapterView.OnItemClickListener {
    private MusicTherapyReportAdapter reportAdapter;
    private LoginUser session;

    private void loadReports() {
        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getMusicTherapyReportUrl(session.username, session.token, SessionInfo.accountId,
                AppUtils.dateStringAfterDays(-365), AppUtils.dateStringAfterDays(0)));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                showReports(response);
            }
        });
        request.execute();
    }

    private void showReports(JSONObject response) {
        reportAdapter.clear();
        try {
            JSONArray items = response.optJSONArray("itemArray");
            if (response.getInt("totalCount") == 0 || items == null) {
                Toast.makeText(this, "No record found!", Toast.LENGTH_SHORT).show();
            } else {
                // Reports come newest first, as the list shows them.
                for (int i = 0; i < items.length(); i++) {
                    reportAdapter.addItem(JsonUtil.fromJson(items.getJSONObject(i).toString(), ReportItem.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReportItem item = (ReportItem) reportAdapter.getItem(position);
        Intent intent = new Intent(this, MusicTherapyReportDetailActivity.class);
        intent.putExtra("date", item.getDate());
        intent.putExtra("anxietyBeforeValue", item.getAnxietyBeforeValue());
        intent.putExtra("anxietyAfterValue", item.getAnxietyAfterValue());
        intent.putExtra("depressionBeforeValue", item.getDepressionBeforeValue());
        intent.putExtra("depressionAfterValue", item.getDepressionAfterValue());
        intent.putExtra("nameOfFirstSong", item.getNameOfFirstSong());
        intent.putExtra("patientComments", item.getPatientComments());
        intent.putExtra("numberOfCompletedSongs", item.getNumberOfCompletedSongs());
        intent.putExtra("completedTime", item.getCompletedTime());
        intent.putExtra("DisableDepression", item.isDisableDepression());
        intent.putExtra("DisableAnxiety", item.isDisableAnxiety());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.music_therapy_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> target = null;
        switch (item.getItemId()) {
            case R.id.action_scale_settings:
                target = AssessmentScaleSettingsActivity.class;
                break;
            case R.id.action_anxiety_history:
                target = AnxietyScaleHistoryActivity.class;
                break;
            case R.id.action_depression_history:
                target = DepressionScaleHistoryActivity.class;
                break;
            case R.id.action_music_questions:
                target = MusicQuestionResultActivity.class;
                break;
            case R.id.action_e_consent:
                target = EConsentFormActivity.class;
                break;
            case R.id.action_questionnaires:
                target = QuestionnaireListActivity.class;
                break;
            case R.id.action_exit_questionnaire:
                target = ExitQuestionnaireActivity.class;
                break;
            case R.id.action_progress:
                target = MusicTherapyProgressActivity.class;
                break;
        }
        if (target != null) {
            startActivity(new Intent(this, target));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_therapy_report_list);
        session = LoginUser.fromApplication(getApplication());
        ListView lvReports = (ListView) findViewById(R.id.lvMusicTherapyReport);
        reportAdapter = new MusicTherapyReportAdapter(this);
        lvReports.setAdapter(reportAdapter);
        lvReports.setOnItemClickListener(this);
        loadReports();
    }
}
