/*
 * Shows a three-question music questionnaire, fills it from the server when the screen opens, and
 * in the patient app posts the answers back. onCreate binds the views, wires the click listeners
 * and calls loadAnswers. The GET response from loadAnswers goes to showAnswers, which sets the
 * boxes, radio buttons and text fields. The save button runs onSaveClicked, which requires answers
 * to questions 2 and 3, builds a JSON body of 0/1 flags and texts, and hands it to submitAnswers
 * for a POST. The session read in onCreate supplies the username and token for both requests, and
 * in the physician app the save button is hidden so nothing can be submitted.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.R;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;

import org.json.JSONObject;

public class MusicQuestionsActivity extends MyActionBarActivity implements View.OnClickListener{
    @BindView(R.id.tvQuestion1)
    TextView tvQuestion1;
    @BindView(R.id.tvQuestion2)
    TextView tvQuestion2;
    @BindView(R.id.tvQuestion3)
    TextView tvQuestion3;

    @BindView(R.id.cbQ1Answer1)
    CheckBox cbQ1Answer1;
    @BindView(R.id.cbQ1Answer2)
    CheckBox cbQ1Answer2;
    @BindView(R.id.cbQ1Answer3)
    CheckBox cbQ1Answer3;
    @BindView(R.id.cbQ1Answer4)
    CheckBox cbQ1Answer4;
    @BindView(R.id.cbQ1Answer5)
    CheckBox cbQ1Answer5;
    @BindView(R.id.edtOther)
    EditText edtOther;

    @BindView(R.id.rbQ2Answer1)
    RadioButton rbQ2Answer1;
    @BindView(R.id.rbQ2Answer2)
    RadioButton rbQ2Answer2;
    @BindView(R.id.edtThemePurpose)
    EditText edtThemePurpose;

    @BindView(R.id.rbQ3Answer1)
    RadioButton rbQ3Answer1;
    @BindView(R.id.rbQ3Answer2)
    RadioButton rbQ3Answer2;
    @BindView(R.id.btnSaveMusicQuestions)
    Button btnSaveMusicQuestions;
    /**
     * Set in onCreate before any request. Its username and token go into every URL and body, so it
     * must be non-null before loadAnswers runs.
     */
    private LoginUser session;
    /*
    * click radioButton Q2 Answer1, show edtThemePurpose.
    * click radioButton Q2 Answer2, hide edtThemePurpose.
    * */
    @Override
    public void onClick(View view) {
        // The theme-purpose field is shown only while the first Q2 option is chosen. The second
        // option hides it without clearing its text, and onSaveClicked then sends an empty
        // A2_text.
        if (view.getId() == R.id.rbQ2Answer1) {
            edtThemePurpose.setVisibility(View.VISIBLE);
        }
        if (view.getId() == R.id.rbQ2Answer2) {
            edtThemePurpose.setVisibility(View.GONE);
        }
        // The save button is registered by id in onCreate, so its clicks reach this same handler.
        if (view.getId() == R.id.btnSaveMusicQuestions) {
            onSaveClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_questions);
        // The session is read before binding and listener setup because loadAnswers, called last,
        // needs both the session and the bound views.
        session = LoginUser.fromApplication(getApplication());
        // Binding must come before the listener calls and loadAnswers, because they dereference
        // the bound fields.
        ButterKnife.bind(this);
        rbQ2Answer1.setOnClickListener(this);
        rbQ2Answer2.setOnClickListener(this);
        findViewById(R.id.btnSaveMusicQuestions).setOnClickListener(this);
        loadAnswers();
    }


    /*
    * load Music questions result, and show answers in the page.
    * */
    private void loadAnswers(){
        // The subject defaults to the logged-in user. The physician app instead requests the
        // account held in SessionInfo and hides the save button, so answers there are only
        // displayed.
        String subject = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            subject = SessionInfo.accountId;
            btnSaveMusicQuestions.setVisibility(View.GONE);
        }
        else{
            btnSaveMusicQuestions.setVisibility(View.VISIBLE);
        }
        HttpRequest request = HttpRequest.create(this);
        // Username and token identify the caller, while subject picks whose answers come back. The
        // response is handed unchanged to showAnswers.
        request.setUrl(ApiUrls.getMusicQuestionsUrl(session.username, session.token, subject));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setJsonListener(new HttpRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestId, JSONObject json) {
                showAnswers(json);
            }
        });
        request.execute();
    }

    /**
     * Posts the body built by onSaveClicked. The only feedback is a toast when the response status
     * field is 200. Other statuses pass silently, and a missing or non-numeric status is caught
     * and printed.
     */
    private void submitAnswers(JSONObject json){
        HttpRequest request = HttpRequest.create(this);
        request.setUrl("https://203.0.113.10/MOCHA/music_questions.php");
        request.setMethod(HttpRequest.HttpMethod.POST);
        request.setJsonBody(json);
        request.setPostListener(new HttpRequest.PostJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                try{
                    int status = response.getInt("status");
                    if (status == 200){
                        Toast.makeText(MusicQuestionsActivity.this, "Music questionnaire saved.",
                                Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute();
    }


    private void onSaveClicked() {
        // Question 1 accepts any mix of boxes, including none. Questions 2 and 3 each need one of
        // their two radio buttons, and the first unanswered one produces a toast and sends
        // nothing.
        if (!rbQ2Answer1.isChecked() && !rbQ2Answer2.isChecked()) {
            Toast.makeText(this, "Error: Please select at least one answer for the question 2.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!rbQ3Answer1.isChecked() && !rbQ3Answer2.isChecked()) {
            Toast.makeText(this, "Error: Please select at least one answer for the question 3.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("username", session.username);
            json.put("token", session.token);
            // The subject here is always the logged-in user, unlike loadAnswers, which can request
            // another account.
            json.put("subject", session.username);
            json.put("date", AppUtils.dateStringAfterDays(0));
            // Each Q1 box becomes 1 or 0. For example, with boxes 1 and 4 checked and jazz typed
            // in the other field, the body holds A1_1=1, A1_2=0, A1_3=0, A1_4=1, A1_4_text=jazz
            // and A1_5=0.
            json.put("A1_1", cbQ1Answer1.isChecked() ? 1 : 0);
            json.put("A1_2", cbQ1Answer2.isChecked() ? 1 : 0);
            json.put("A1_3", cbQ1Answer3.isChecked() ? 1 : 0);
            json.put("A1_4", cbQ1Answer4.isChecked() ? 1 : 0);
            // The other-field text is sent only while box 4 is checked. Otherwise an empty string
            // is sent, so the key is always present.
            if (cbQ1Answer4.isChecked()) {// other
                json.put("A1_4_text", edtOther.getText().toString());
            }
            else {
                json.put("A1_4_text", "");
            }
            json.put("A1_5", cbQ1Answer5.isChecked() ? 1 : 0);

            // A2 and A3 are 1 for the first radio option and 0 for the second. The checks above
            // guarantee that one option of each pair is chosen.
            json.put("A2", rbQ2Answer1.isChecked() ? 1 : 0);
            if (rbQ2Answer1.isChecked()) { //yes
                json.put("A2_text", edtThemePurpose.getText().toString());
            }
            else { //No
                json.put("A2_text", "");
            }
            json.put("A3", rbQ3Answer1.isChecked() ? 1 : 0);
            // log a copy without the session token
            JSONObject logged = new JSONObject(json.toString());
            logged.remove("token");
            Logger.log("music questions->" + logged.toString());
            submitAnswers(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There are three outcomes by status. Status 101 shows a dialog in the physician app and only
     * logs in the patient app, leaving the form as laid out. Any other value except 100 shows the
     * server message field. Status 100 fills every control from the response.
     */
    private void showAnswers(JSONObject json) {
        try {
            int status = json.getInt("status");
            Logger.log(">>>>status = " + status);
            if (status == 101) {
                if (LoginKeeper.isPhysicianApp()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(
                            MusicQuestionsActivity.this, 0);
                    dialog.setTitleText("Information");
                    dialog.setContentText("The patient hasn't submitted the Music Questionnaire.");
                    dialog.setConfirmText("Close");
                    // The listener finishes the activity, so the physician leaves a page that has
                    // no answers to show.
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            finish();
                        }
                    });
                    dialog.show();
                }
                else{
                    Logger.log(">>>> here1");
                }
            } else if (status != 100) {
                // getString throws when there is no message field; that exception is caught below
                // and nothing is shown.
                Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
            }
            else{
                // Keys are read in order, and each getInt or getString throws on an absent key. A
                // partial response therefore fills the controls up to the first missing key, and
                // the catch skips the rest.
                int a1_1 = json.getInt("A1_1");
                cbQ1Answer1.setChecked(a1_1 == 1);
                int a1_2 = json.getInt("A1_2");
                cbQ1Answer2.setChecked(a1_2 == 1);
                int a1_3 = json.getInt("A1_3");
                cbQ1Answer3.setChecked(a1_3 == 1);
                int a1_4 = json.getInt("A1_4");
                cbQ1Answer4.setChecked(a1_4 == 1);
                // The other text is filled even when box 4 is unchecked, matching the empty string
                // onSaveClicked sends in that case.
                String a1_4_text = json.getString("A1_4_text");
                edtOther.setText(a1_4_text);
                int a1_5 = json.getInt("A1_5");
                cbQ1Answer5.setChecked(a1_5 == 1);

                int a2 = json.getInt("A2");
                // Only a value of 1 checks the first Q2 option and reveals the text field, and 0
                // checks the second. Any other value checks neither and leaves the field's
                // visibility unchanged.
                if (a2 == 1) {
                    rbQ2Answer1.setChecked(true);
                    edtThemePurpose.setVisibility(View.VISIBLE);
                }
                rbQ2Answer2.setChecked(a2 == 0);
                String a2Text = json.getString("A2_text");
                edtThemePurpose.setText(a2Text);

                // A3 sets both buttons explicitly, so any value other than 0 or 1 leaves both
                // unchecked.
                int a3 = json.getInt("A3");
                rbQ3Answer1.setChecked(a3 == 1);
                rbQ3Answer2.setChecked(a3 == 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
