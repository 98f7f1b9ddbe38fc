/*
 * Shows a patient's answers to three music questions, for reading only. onCreate binds the three
 * text views and the session, then loadQuestions fetches the questions for SessionInfo.accountId.
 * handleQuestions passes each returned id and answer to showAnswer, which picks the text view for
 * that id.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicQuestionResultActivity extends MyActionBarActivity {

    private LoginUser session;

    @BindView(R.id.tvAnswer1)
    TextView tvAnswer1;

    @BindView(R.id.tvAnswer2)
    TextView tvAnswer2;

    @BindView(R.id.tvAnswer3)
    TextView tvAnswer3;

    /**
     * The session username and token authenticate the request; the answers fetched belong to
     * SessionInfo.accountId.
     */
    private void loadQuestions() {
        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getMusicQuestionsUrl(session.username, session.token, SessionInfo.accountId));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                handleQuestions(response);
            }
        });
        request.execute();
    }

    /**
     * The answer to question 1 is a list joined by "#" and is shown one bulleted item per line, so
     * "Jazz#Pop" becomes "* Jazz" and "* Pop" on two lines. Ids other than 1 to 3 are ignored.
     */
    private void showAnswer(int questionId, String answer) {
        switch (questionId) {
            case  1:
                answer = "* " + answer.replace("#", "\n* ");
                tvAnswer1.setText(answer);
                break;
            case 2:
                tvAnswer2.setText(answer);
                break;
            case 3:
                tvAnswer3.setText(answer);
                break;
        }
    }

    /**
     * Any status other than 100 only shows a toast. A malformed entry throws out of the loop, so
     * entries before it stay on screen and later ones are skipped; the exception is only printed.
     */
    private void handleQuestions(JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status != 100) {
                Toast.makeText(this, "Failed to get music questions.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray questions = response.getJSONArray("musicQuestions");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                int id = question.getInt("id");
                String answer = question.getString("answer");
                showAnswer(id, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_question_result);
        ButterKnife.bind(this);
        session = LoginUser.fromApplication(getApplication());
        loadQuestions();
    }
}
