/*
 * Shows a seven-question exit questionnaire, loads any saved answers from the server when it
 * opens, and in the patient app lets the patient submit them. onCreate binds the views and the
 * session, then loadSavedAnswers sends a GET request. handleLoadResponse turns the reply into an
 * ExitQuestionnaireAnswers object, and showAnswers writes it back into the radio buttons, check
 * boxes and text field. On a Save click, collectAnswers checks each single-choice group, copies
 * the choices into the shared answers field, and submitAnswers posts them as JSON. In the
 * physician app the save button is hidden and not wired, and answers are fetched for
 * SessionInfo.accountId instead of the logged-in user.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import org.json.JSONObject;

public class ExitQuestionnaireActivity extends MyActionBarActivity implements View.OnClickListener {
    @BindView(R.id.rbQ1Answer1)
    RadioButton rbQ1Answer1;

    @BindView(R.id.rbQ1Answer2)
    RadioButton rbQ1Answer2;

    @BindView(R.id.rbQ1Answer3)
    RadioButton rbQ1Answer3;

    @BindView(R.id.rbQ1Answer4)
    RadioButton rbQ1Answer4;

    @BindView(R.id.rbQ1Answer5)
    RadioButton rbQ1Answer5;

    @BindView(R.id.rbQ2Answer1)
    RadioButton rbQ2Answer1;

    @BindView(R.id.rbQ2Answer2)
    RadioButton rbQ2Answer2;

    @BindView(R.id.rbQ2Answer3)
    RadioButton rbQ2Answer3;

    @BindView(R.id.cbQ3Answer1)
    CheckBox cbQ3Answer1;

    @BindView(R.id.cbQ3Answer2)
    CheckBox cbQ3Answer2;

    @BindView(R.id.cbQ3Answer3)
    CheckBox cbQ3Answer3;

    @BindView(R.id.edtQ4answer)
    EditText edtQ4answer;

    @BindView(R.id.rbQ5Answer1)
    RadioButton rbQ5Answer1;

    @BindView(R.id.rbQ5Answer2)
    RadioButton rbQ5Answer2;

    @BindView(R.id.rbQ6Answer1)
    RadioButton rbQ6Answer1;

    @BindView(R.id.rbQ6Answer2)
    RadioButton rbQ6Answer2;

    @BindView(R.id.rbQ6Answer3)
    RadioButton rbQ6Answer3;

    @BindView(R.id.rbQ7Answer1)
    RadioButton rbQ7Answer1;

    @BindView(R.id.rbQ7Answer2)
    RadioButton rbQ7Answer2;

    @BindView(R.id.rbQ7Answer3)
    RadioButton rbQ7Answer3;

    @BindView(R.id.btnSaveQuestionnaires)
    Button btnSaveQuestionnaires;

    /**
     * Logged-in user's name and token, set in onCreate; loadSavedAnswers and submitAnswers both
     * read it, so it must be set before either runs.
     */
    private LoginUser session;

    /**
     * Holds the answers being shown or collected: a successful load replaces it with the parsed
     * response, and collectAnswers fills it field by field.
     */
    private ExitQuestionnaireAnswers answers = new ExitQuestionnaireAnswers();

    /**
     * Option ids in display order. A group's stored value is the position of its checked button
     * here, so rbQ1Answer1 maps to 0 and rbQ1Answer5 to 4; reordering an array changes both what
     * is saved and how saved values are displayed.
     */
    private int[] q1Ids = new int[]{
            R.id.rbQ1Answer1,
            R.id.rbQ1Answer2,
            R.id.rbQ1Answer3,
            R.id.rbQ1Answer4,
            R.id.rbQ1Answer5
    };

    private int[] q2Ids = new int[]{
            R.id.rbQ2Answer1,
            R.id.rbQ2Answer2,
            R.id.rbQ2Answer3
    };

    private int[] q5Ids = new int[]{
            R.id.rbQ5Answer1,
            R.id.rbQ5Answer2
    };

    private int[] q6Ids = new int[]{
            R.id.rbQ6Answer1,
            R.id.rbQ6Answer2,
            R.id.rbQ6Answer3
    };

    private int[] q7Ids = new int[]{
            R.id.rbQ7Answer1,
            R.id.rbQ7Answer2,
            R.id.rbQ7Answer3
    };

    /**
     * The session username and token are always sent as credentials. The third URL argument
     * chooses whose questionnaire is fetched: the user's own in the patient app,
     * SessionInfo.accountId in the physician app.
     */
    private void loadSavedAnswers() {
        String username = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            username = SessionInfo.accountId;
            btnSaveQuestionnaires.setVisibility(View.GONE);
        } else {
            btnSaveQuestionnaires.setVisibility(View.VISIBLE);
        }
        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getExitQuestionnaireUrl(session.username, session.token, username));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setJsonListener(new HttpRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                Logger.log(response.toString());
                handleLoadResponse(response);
            }
        });
        request.execute();
    }

    /**
     * Returns the position of the first checked button, or 0 when none is checked, so a 0 alone is
     * ambiguous; collectAnswers calls hasCheckedAnswer first to rule out the unchecked case.
     */
    private int getCheckedIndex(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = findViewById(ids[i]);
            if (button.isChecked()) {
                return i;
            }
        }
        return 0;
    }

    private boolean hasCheckedAnswer(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = findViewById(ids[i]);
            if (button.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the groups in question order and stops at the first unanswered one with a toast,
     * without submitting; by then the earlier questions' fields are already written into answers.
     * The Q3 check boxes and the Q4 text are optional and never block submission.
     */
    private void collectAnswers() {
        if (hasCheckedAnswer(q1Ids) == false) {
            Toast.makeText(this, "Please answer the question 1.", Toast.LENGTH_SHORT).show();
            return;
        }
        answers.A1 = getCheckedIndex(q1Ids);

        if (hasCheckedAnswer(q2Ids) == false) {
            Toast.makeText(this, "Please answer the question 2.", Toast.LENGTH_SHORT).show();
            return;
        }
        answers.A2 = getCheckedIndex(q2Ids);

        // Each check box is stored on its own as 1 or 0, so any combination, including none
        // checked, is accepted.
        answers.A3_1 = (cbQ3Answer1.isChecked()) ? 1 : 0;
        answers.A3_2 = (cbQ3Answer2.isChecked()) ? 1 : 0;
        answers.A3_3 = (cbQ3Answer3.isChecked()) ? 1 : 0;

        if (hasCheckedAnswer(q5Ids) == false) {
            Toast.makeText(this, "Please answer the question 5.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Q4 is read only after Q5 passes, so an early return at Q1, Q2 or Q5 leaves the previous
        // A4 in place.
        answers.A4 = edtQ4answer.getText().toString();
        answers.A5 = getCheckedIndex(q5Ids);

        if (hasCheckedAnswer(q6Ids) == false) {
            Toast.makeText(this, "Please answer the question 6.", Toast.LENGTH_SHORT).show();
            return;
        }
        answers.A6 = getCheckedIndex(q6Ids);

        if (hasCheckedAnswer(q7Ids) == false) {
            Toast.makeText(this, "Please answer the question 7.", Toast.LENGTH_SHORT).show();
            return;
        }
        answers.A7 = getCheckedIndex(q7Ids);
        submitAnswers(answers);
    }

    /**
     * The body carries the credentials, a date from AppUtils.dateStringAfterDays(0) and every
     * answer under the same keys the load response is parsed from.
     */
    private void submitAnswers(ExitQuestionnaireAnswers answers) {
        try {
            JSONObject json = new JSONObject();
            json.put("username", session.username);
            json.put("token", session.token);
            json.put("date", AppUtils.dateStringAfterDays(0));
            json.put("A1", answers.A1);
            json.put("A2", answers.A2);
            json.put("A3_1", answers.A3_1);
            json.put("A3_2", answers.A3_2);
            json.put("A3_3", answers.A3_3);
            json.put("A4", answers.A4);
            json.put("A5", answers.A5);
            json.put("A6", answers.A6);
            json.put("A7", answers.A7);
            // Log the request without the session token
            JSONObject logged = new JSONObject(json.toString());
            logged.remove("token");
            Logger.log(logged.toString());

            HttpRequest request = HttpRequest.create(this);
            request.setUrl("https://203.0.113.10/MOCHA/music_therapy_exit_questionnaire.php");
            request.setMethod(HttpRequest.HttpMethod.POST);
            request.setJsonBody(json);
            request.setPostListener(new HttpRequest.PostJsonListener() {
                @Override
                public void onResponse(int requestId, JSONObject response) {
                    Logger.log(response.toString());
                    // Saving counts as successful only with status 200; any other status, a
                    // missing status or a parse error falls through to the failure toast below.
                    try {
                        int status = response.getInt("status");
                        if (status == 200) {
                            Toast.makeText(ExitQuestionnaireActivity.this, "Questionnaires saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ExitQuestionnaireActivity.this, "Failed to save the questionnaires.", Toast.LENGTH_SHORT).show();
                }
            });
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An index past the end of the group is ignored and leaves the group as it is; for example A2
     * = 2 checks rbQ2Answer3, while A2 = 3 checks nothing.
     */
    private void checkRadio(int[] ids, int index) {
        if (index < ids.length) {
            RadioButton rb = (RadioButton) findViewById(ids[index]);
            rb.setChecked(true);
        }
    }

    private void showAnswers(ExitQuestionnaireAnswers answers) {
        checkRadio(q1Ids, answers.A1);
        checkRadio(q2Ids, answers.A2);

        cbQ3Answer1.setChecked(answers.A3_1 == 1);
        cbQ3Answer2.setChecked(answers.A3_2 == 1);
        cbQ3Answer3.setChecked(answers.A3_3 == 1);

        edtQ4answer.setText(answers.A4);
        // In the physician app, an empty text answer gets a hint that marks it as not answered by
        // the patient.
        if (LoginKeeper.isPhysicianApp() && answers.A4.isEmpty()) {
            edtQ4answer.setHint("Patient didn't answer it.");
        }

        checkRadio(q5Ids, answers.A5);
        checkRadio(q6Ids, answers.A6);
        checkRadio(q7Ids, answers.A7);
    }


    /**
     * Status 101 means nothing has been submitted yet: the physician sees a dialog whose Close
     * button finishes the activity, and the patient gets a reminder while the empty form stays
     * usable. Any other status except 100 shows the server's message. Only 100 parses the whole
     * response into answers and displays it; parse errors are printed and leave the form
     * unchanged.
     */
    private void handleLoadResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            Logger.log(">>>>status = " + status);
            if (status == 101) { // No questionnaire submitted yet
                if (LoginKeeper.isPhysicianApp()) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(ExitQuestionnaireActivity.this, 0);
                    alertDialog.setTitleText("Information");
                    alertDialog.setContentText("The patient hasn't submitted the Exit Questionnaire.");
                    alertDialog.setConfirmText("Close");
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    DateUtils.showAlert(this, "Information", "Please submit this Exit Questionnaire after you have completed the trial.");
                    Logger.log(">>>> here1");
                }
                return;
            }
            if (status != 100) {
                Toast.makeText(this, response.getString("message"), Toast.LENGTH_LONG).show();
                return;
            }
            answers = JsonUtil.fromJson(response.toString(), ExitQuestionnaireAnswers.class);
            showAnswers(answers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveQuestionnaires) {
            collectAnswers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_questionnaire);
        ButterKnife.bind(this);
        session = LoginUser.fromApplication(getApplication());
        // The listener is attached only in the patient app, so in the physician app the save
        // button, which loadSavedAnswers also hides, does nothing.
        if (LoginKeeper.isPhysicianApp() == false) {
            findViewById(R.id.btnSaveQuestionnaires).setOnClickListener(this);
        }
        // Runs after ButterKnife.bind and the session lookup, because it reads both
        // btnSaveQuestionnaires and session.
        loadSavedAnswers();
    }
}
