/*
 * The mood questionnaire of one day (extra "Date", MM/dd/yyyy). The server sends the questions,
 * with the answers already saved for that day; each question gets a row with an answer box. With
 * the extra "DisableSubmit" (an earlier day, or the physician app) the answers are only shown.
 * Saving posts every answer and returns RESULT_OK, so the list reloads.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireActivity extends MyActionBarActivity implements View.OnClickListener {
    private LoginUser session;
    private String date;
    private boolean submitDisabled;
    private ViewGroup lyQuestions;
    /** Question ids, in the order of answerViews. */
    private final List<Integer> questionIds = new ArrayList<>();
    private final List<EditText> answerViews = new ArrayList<>();

    private void loadQuestionnaire() {
        String subject = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            subject = SessionInfo.accountId;
        }
        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getQuestionnaireUrl(session.username, session.token, subject, date));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                showQuestions(response);
            }
        });
        request.execute();
    }

    private void showQuestions(JSONObject response) {
        lyQuestions.removeAllViews();
        questionIds.clear();
        answerViews.clear();
        try {
            JSONArray items = response.getJSONArray("itemArray");
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                View row = inflater.inflate(R.layout.questionnaire_question_item, lyQuestions, false);
                ((TextView) row.findViewById(R.id.question_tv)).setText(item.getString("question"));
                EditText answer = (EditText) row.findViewById(R.id.edtAnswer);
                answer.setText(item.optString("answer"));
                answer.setEnabled(!submitDisabled);
                lyQuestions.addView(row);
                questionIds.add(item.getInt("id"));
                answerViews.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitAnswers() {
        try {
            JSONArray answers = new JSONArray();
            for (int i = 0; i < answerViews.size(); i++) {
                JSONObject answer = new JSONObject();
                answer.put("id", questionIds.get(i));
                answer.put("answer", answerViews.get(i).getText().toString().trim());
                answers.put(answer);
            }
            JSONObject json = new JSONObject();
            json.put("username", session.username);
            json.put("token", session.token);
            json.put("subject", session.username);
            json.put("date", date);
            json.put("answers", answers);

            HttpRequest request = HttpRequest.create(this);
            request.setUrl("https://203.0.113.10/MOCHA/music_therapy_questionniare.php");
            request.setMethod(HttpRequest.HttpMethod.POST);
            request.setJsonBody(json);
            request.setPostListener(new HttpRequest.PostJsonListener() {
                @Override
                public void onResponse(int requestId, JSONObject response) {
                    if (response.optInt("status") == 200) {
                        Toast.makeText(QuestionnaireActivity.this, "Questionnaire saved", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(QuestionnaireActivity.this, "Failed to save the questionnaire.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            submitAnswers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        session = LoginUser.fromApplication(getApplication());
        date = getIntent().getStringExtra("Date");
        submitDisabled = getIntent().getBooleanExtra("DisableSubmit", false) || LoginKeeper.isPhysicianApp();
        setTitle(date);
        lyQuestions = (ViewGroup) findViewById(R.id.lyQuestions);
        findViewById(R.id.submit_area).setVisibility(submitDisabled ? View.GONE : View.VISIBLE);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        loadQuestionnaire();
    }
}
