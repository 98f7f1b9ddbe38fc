/*
 * Registers a new patient account. The form's text fields, plus the date and height chosen in
 * picker dialogs, are gathered into a SignUpForm and checked field by field by validateAndSubmit.
 * They are then turned into a JSON body and posted to the register URL. On a response whose status
 * is 200, the response is stored as the login token, and the application's LoginUser and the
 * LoginKeeper record are filled from it. The activity then finishes with RESULT_OK carrying the
 * response. The pickers write birthday and heightInches, which collectForm reads, so those values
 * exist only once a picker has been used.
 */
package com.project.mocha_patient.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.account_setting.ChangeSecurityInfoActivity;
import com.project.mocha_patient.common.DatePickerHelper;
import com.project.mocha_patient.common.DeviceIdProvider;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.HeightPickerDialog;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.notification.FcmRegistrationHelper;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignUpActivity extends MyActionBarActivity implements View.OnFocusChangeListener, View.OnClickListener {
    @BindView(R.id.user_id_edit) EditText edtMRN;
    @BindView(R.id.username_edit) EditText edtUserName;
    @BindView(R.id.password_edit) EditText edtPassword;
    @BindView(R.id.pw_confirm) EditText edtComfirmPw;
    @BindView(R.id.login_mail_addr) EditText edtEmail;
    @BindView(R.id.edt_security_code) EditText edtSecurityCode;
    @BindView(R.id.edtFirstName) EditText edtFirstName;
    @BindView(R.id.edtLastName) EditText edtLastName;
    @BindView(R.id.gender_radio_group) RadioGroup genderGroup;
    @BindView(R.id.edtWeight) EditText edtWeight;
    @BindView(R.id.edtDob) EditText edtDob;
    @BindView(R.id.edtHeight) EditText edtHeight;
    @BindView(R.id.cbEnableMusicTherapy) CheckBox cbEnableMusicTherapy;
    /**
     * Filled by parseMusicQuestions from the result of request code 100. buildRequestJson does not
     * include it; only the checkbox state is sent.
     */
    private JSONArray musicQuestions = new JSONArray();
    /**
     * Set only by the date picker, so it stays empty, and blocks submission, until a date is
     * chosen.
     */
    private String birthday = "";
    /**
     * Total height in inches as text, set only by the height picker; also blocks submission while
     * empty.
     */
    private String heightInches = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_signup);
        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this);

        setTitle("Sign Up");

        ((RadioButton) (findViewById(R.id.radio_female))).setChecked(true);
        findViewById(R.id.ivMrnHelp).setOnClickListener(this);
        findViewById(R.id.ivEmailHelp).setOnClickListener(this);
        findViewById(R.id.ivSecurityHelp).setOnClickListener(this);
        findViewById(R.id.ivUsernameHelp).setOnClickListener(this);
        findViewById(R.id.sign_in_btn).setOnClickListener(this);
        findViewById(R.id.cbEnableMusicTherapy).setOnClickListener(this);
        edtDob.setOnFocusChangeListener(this);
        edtDob.setOnClickListener(this);
        edtHeight.setOnClickListener(this);
        edtHeight.setOnFocusChangeListener(this);

        // When the caller supplies an MRN, it is shown and locked so the user cannot change it.
        String mrn = getIntent().getStringExtra("MRN");
        if (mrn != null) {
            edtMRN.setText(mrn);
            edtMRN.setEnabled(false);
        }
    }

    private void showDatePicker() {
        new DatePickerHelper(SignUpActivity.this, new DatePickerHelper.DateSetListener() {
            @Override public void onDateSet(int year, int month, int day) {
                // Formatted as month/day/year. Example: month 3, day 7, year 1990 gives
                // "03/07/1990", used both for display and as the submitted birthday.
                String date = String.format("%02d/%02d/%04d", month, day, year);
                edtDob.setText(date);
                birthday = date;
            }
        });
    }

    private void showHeightPicker() {
        new HeightPickerDialog(SignUpActivity.this, new HeightPickerDialog.HeightSetListener() {
            @Override public void onHeightSet(int feet, int inch) {
                edtHeight.setText(formatHeight (feet,  inch));
                // Example: 5 ft and 7 in gives 5*12+7 = 67, stored as "67" while the field shows
                // "5 ft. 7 in.".
                heightInches = ""+(feet * 12 + inch);
            }
        }).show();
    }

    private String formatHeight (int feet, int inch) {
        return String.format("%d ft. %d in.", feet, inch );
    }

    private SignUpForm collectForm() {
        SignUpForm form = new SignUpForm();
        // regType is fixed here, independent of LoginKeeper's static user type.
        form.regType = "SMAB_patient";
        form.password = edtPassword.getText().toString();
        form.action = "signUp";
        form.email = edtEmail.getText().toString();
        form.userName = edtUserName.getText().toString();
        form.mrn = edtMRN.getText().toString();
        form.platform = "PLATFORM_ANDROID";
        // deviceId, deviceRegId and gender are filled later in validateAndSubmit, after the checks
        // they belong to.
        form.deviceId = "";
        form.securityCode = edtSecurityCode.getText().toString();
        form.firstName = edtFirstName.getText().toString();
        form.lastName = edtLastName.getText().toString();
        form.weight = edtWeight.getText().toString();
        // Height and birthday come from picker state, not from the edit fields' text.
        form.height  = heightInches;
        form.birthday = birthday;
        return form;
    }

    private JSONObject buildRequestJson(SignUpForm f) {
        JSONObject json = new JSONObject();
        try {
            json.put("regType", f.regType);
            json.put("password", f.password);
            json.put("platform", f.platform);
            // The action key is written as a literal rather than from f.action, which holds the
            // same value.
            json.put("action", "signUp");
            json.put("email", f.email);
            json.put("MRN", f.mrn);
            json.put("deviceId", f.deviceId);
            json.put("userName", f.userName);
            json.put("SecurityCode", f.securityCode);
            json.put("deviceRegID", f.deviceRegId);
            json.put("firstName", f.firstName);
            json.put("lastName", f.lastName);
            json.put("gender", f.gender);
            json.put("birthday", f.birthday);
            json.put("weight", f.weight);
            json.put("height", f.height);
            // The checkbox is read directly, so the request reflects its state at submit time,
            // including changes made by onActivityResult.
            json.put("musicTherapyEnabled", cbEnableMusicTherapy.isChecked() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SignUpActivity.this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();

            return null;
        }
        return json;
    }

    private void saveLoginState(String token) {
        LoginKeeper lk = new LoginKeeper(SignUpActivity.this);
        // Stores the server token in LoginKeeper's password slot with the current time.
        // keepSignedIn is carried over from any existing record, and rememberLogin is cleared.
        lk.saveLogin(edtUserName.getText().toString(),  token, Calendar.getInstance().getTimeInMillis(), lk.isKeepSignedIn(), false);
    }


    private void onSignUpSuccess(JSONObject response) {
        String jsonResponse = response.toString();
        // The full response string is parsed once into SignResponseData for the user fields, and
        // it is also saved unchanged as the token.
        SignResponseData sign = JsonUtil.fromJson(jsonResponse, SignResponseData.class);

        Toast.makeText(SignUpActivity.this, "Sign Up Successfully!", Toast.LENGTH_SHORT).show();

        LoginPrefs.saveToken(this, jsonResponse);
        // Music therapy counts as enabled only when the response value equals 1.
        LoginUser.saveUser(getApplication(), sign.getMRN(), sign.getUserName(), sign.getFirstName(), sign.getLastName(), sign.getToken(), sign.getEmail(), sign.getWeight(), sign.getMusicTherapyEnabled() == 1);
        saveLoginState(sign.getToken());

        Intent intent = new Intent();
        intent.putExtra("token", jsonResponse);
        // The caller receives the raw response JSON under "token".
        setResult(RESULT_OK, intent);

        finish();
    }


    private void validateAndSubmit() {

        SignUpForm form = collectForm();
        String confirmPassword = edtComfirmPw.getText().toString();

        // Checks run in order and stop at the first failure, each showing its own toast; nothing
        // is sent until all pass.
        if (form.mrn == null || form.mrn.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Error: MRN cannot be empty, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Allows only letters, digits, underscore and hyphen, 3 to 255 characters. For example,
        // "ab" and "john.doe" are rejected, while "john_doe" passes.
        if (!form.userName.matches("^[A-Za-z0-9_-]{3,255}$")) {
            Toast.makeText(SignUpActivity.this, R.string.invalid_name_pattern,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (form.userName == null || form.userName.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Error: User name cannot be empty, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the confirmation's length is compared with
        // ChangeSecurityInfoActivity.minPasswordLength; the next check then requires both
        // passwords to be equal, which carries the length rule to the password itself.
        if (confirmPassword.length() < ChangeSecurityInfoActivity.minPasswordLength ) {
            Toast.makeText(SignUpActivity.this, "Password must be more than 8 characters! Please try again...", Toast.LENGTH_SHORT).show();
            return;
        }

        // On a mismatch both fields are cleared and focus returns to the first password field.
        if (!confirmPassword.equals(form.password)) {
            Toast.makeText(SignUpActivity.this, "Password is mismatched!", Toast.LENGTH_SHORT).show();
            edtPassword .setText("");
            edtComfirmPw.setText("");
            edtPassword .requestFocus();
            return;
        }

        String deviceRegId = FcmRegistrationHelper.getRegistrationId(this);
        // A missing registration id does not stop sign-up: a placeholder string is sent instead,
        // and the user is warned.
        if (deviceRegId == null) {
            Toast.makeText(this, "Cannot get device ID information! Notification feature can't work.", Toast.LENGTH_SHORT).show();
            deviceRegId = "INVAILD DEVICE";
        }
        form.deviceRegId = deviceRegId;

        // Only the presence of "@" is checked.
        if (!form.email.contains("@")) {
            Toast.makeText(SignUpActivity.this, "Email format is invalid.", Toast.LENGTH_SHORT).show();
            return;
        }

        form.deviceId = DeviceIdProvider.getDeviceId(this);
        if (form.deviceId == null || form.deviceId.isEmpty()) {
            Toast.makeText(SignUpActivity.this, R.string.unknow_device_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        if (form.securityCode == null || form.securityCode.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Security Code cannot be null. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the length is checked here, so any six characters pass.
        if (form.securityCode.length() != 6) {
            Toast.makeText(SignUpActivity.this, "Security code must be six digital number! Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Takes the text label of whichever gender radio button is checked.
        form.gender = ((RadioButton)(findViewById(genderGroup.getCheckedRadioButtonId()))).getText().toString();
        if (form.gender.isEmpty())
            form.gender = "";

        if (form.birthday == null || form.birthday.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Error: Date of birth is required, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (form.height == null || form.height.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Error: Height is required, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (form.weight == null || form.weight.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Error: Weight is required, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject request = buildRequestJson(form);
        sendSignUpRequest(request);
    }

    /* here we parse the json array for music information */
    private void parseMusicQuestions(String jsonStr) {
        try {
            Logger.log("signup->"+jsonStr);
            JSONObject obj = new JSONObject(jsonStr);
            // If the string is null, is not JSON, or lacks "musicQuestions", the exception is
            // printed and the previous array stays.
            musicQuestions = obj.getJSONArray("musicQuestions");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendSignUpRequest(JSONObject request) {
        VolleyRequest req = VolleyRequest.create(this);
        req.setUrl(ApiUrls.getRegisterUrl());

        req.setJsonBody(request);
        req.setMethod(VolleyRequest.HttpMethod.POST);
        req.setResponseListener(new VolleyRequest.ResponseListener() {

            @Override
            public void onResponse(JSONObject response, Object tag) {
                try {
                    // The HTTP call succeeded, but the body's "status" field decides the outcome.
                    // Any value other than 200 shows a failure toast, and a missing field is only
                    // printed.
                    int stat = response.getInt("status");
                    if (200 == stat) {
                        onSignUpSuccess(response);
                    } else {
                        Toast.makeText(SignUpActivity.this, "Sign up failed, please check your information and try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        req.setErrorListener(new VolleyRequest.ErrorListener() {

            @Override
            public void onError(VolleyError error) {
                Logger.log(error.getMessage());
                Toast.makeText(SignUpActivity.this, "Sign up failed, please try again.", Toast.LENGTH_SHORT).show();
            }

        });

        req.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 100 returns music questions. RESULT_OK checks the music box and parses
            // them; any other result unchecks it.
            case 100:
                if (resultCode == RESULT_OK) {
                    String jsonStr = data.getStringExtra("MusicQuestionsJson");

                    cbEnableMusicTherapy.setChecked(true);
                    parseMusicQuestions(jsonStr);
                } else {
                    cbEnableMusicTherapy.setChecked(false);
                    Toast.makeText(SignUpActivity.this, "The music therapy feature is disabled.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Plain holder for one submission, built fresh by collectForm on every tap of the submit
     * button.
     */
    private class SignUpForm {
        private String regType;
        private String password;
        private String action;
        private String email;
        private String mrn;
        private String platform;
        private String deviceId;
        private String userName;
        private String securityCode;
        private String deviceRegId;
        private String firstName;
        private String lastName;
        private String gender;
        private String weight;
        private String birthday;
        private String height;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On a focusable field the first tap may only give it focus, so the pickers open on focus as
     * well as on click.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edtDob && hasFocus)
            showDatePicker();
        else if (v.getId() == R.id.edtHeight && hasFocus)
            showHeightPicker();
    }

    @Override public void onClick(View v) {
        String msg = null;
        String title = null;
        switch (v.getId()) {
            case R.id.ivMrnHelp:
                title = "Help for MRN";
                msg = getString(R.string.signup_tip_mrn);
                break;
            case R.id.ivUsernameHelp:
                title = "Help for user name";
                msg = getString(R.string.signup_tip_user_name);
                break;
            case R.id.ivEmailHelp:
                title = "Help for email address";
                msg = getString(R.string.signup_tip_email_address);
                break;
            case R.id.edtDob:
                showDatePicker();
                break;
            case R.id.edtHeight:
                showHeightPicker();
                break;
            case R.id.ivSecurityHelp:
                title = "Help for security code";
                msg = getString(R.string.signup_tip_security_code);
                break;
            // The submit button runs validation and, if that passes, the request.
            case R.id.sign_in_btn:
                validateAndSubmit();
                break;
            default:
                break;
        }

        // only the help icons set a message to show
        if (msg != null)
            DateUtils.showAlert(this, title,msg);
    }
}
