/*
 * Second step of a remembered login: the user enters a security code, which is posted with the
 * token from the launching intent. Status 203 hands off to LoginKeeper.refreshLogin and reopens
 * LoginActivity; other statuses except 200 only show the message. On 200 the login response saved
 * earlier in LoginPrefs is parsed, the user and login record are saved, and the physician or
 * patient home opens. The "RememberMe" extra is carried into the saved record, so the
 * keep-signed-in choice survives this step.
 */
package com.project.mocha_patient.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import java.util.Calendar;

import org.json.JSONObject;

public class SecurityCodeLoginActivity extends MyActionBarActivity implements OnClickListener {

    private EditText codeEdit;
    /**
     * Credential received from LoginActivity under "token" and sent as the body's token field.
     */
    private String token;
    /**
     * Passed to saveLogin as the remember flag on success.
     */
    private boolean rememberMe = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the forgot-code view is handled here; the next button has its own listener.
        if (id == R.id.ly_forgot_security_code) {
            Intent i = new Intent(this, ForgotSecurityCodeActivity.class);
            startActivity(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_code_login_activity);
        codeEdit = (EditText) findViewById(R.id.edt_securtiy_code);
        findViewById(R.id.ly_forgot_security_code).setOnClickListener(this);
        // Read once in onCreate; the next button's listener passes this field on each tap.
        token = getIntent().getStringExtra("token");

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                validateAndVerify(token, code);
            }
        });

        rememberMe = getIntent().getBooleanExtra("RememberMe", false);
        setTitle("Security Code Verification");
    }

    private void verifyCode(final JSONObject jo) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getSecurityCodeLoginUrl());
        request.setJsonBody(jo);
        request.setLoadingMessage("Verify the Security Code, please wait ...");
        // Unlike the login, PIN and recovery requests, this one sets the authenticated flag.
        request.setAuthenticated(true);
        request.setMethod(VolleyRequest.HttpMethod.POST);

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(final JSONObject jo, final Object mark) {
                try {
                final int status = jo.getInt("status");
                final String message = jo.getString("message");

                // 203 is treated apart from other failures: a reply with status 203 closes this
                // screen and reopens login, while status 400 only shows its message here.
                if (status == 203){
                    Toast.makeText(SecurityCodeLoginActivity.this, "Login error: " + message + ", please login again...", Toast.LENGTH_SHORT).show();
                    returnToLogin();
                    return;
                }else if (status != 200) {
                    Toast.makeText(SecurityCodeLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The user data comes from the login response saved earlier, not from this reply;
                // an empty store forces a fresh login.
                String token = LoginPrefs.getToken(SecurityCodeLoginActivity.this);
                if (token == null || token.isEmpty()){
                    Toast.makeText(SecurityCodeLoginActivity.this, "Login error! Invalid token. Please re-login...", Toast.LENGTH_SHORT).show();
                    returnToLogin();
                    return;
                }
                final SignResponseData data = JsonUtil.fromJson(token, SignResponseData.class);

                LoginUser.saveUser(getApplication(), data.getMRN(),
                        data.getUserName(), data.getFirstName(), data.getLastName(), data.getToken(), data.getEmail(), data.getWeight(),
                        data.getMusicTherapyEnabled() == 1);

                // Rewrites the login record with the current time and the remember flag taken from
                // the launching intent.
                new LoginKeeper(SecurityCodeLoginActivity.this).saveLogin(data.getUserName(),
                        data.getToken(), Calendar.getInstance().getTimeInMillis(), rememberMe, true);

                    // A physician regType opens PhysicianHomeActivity, as in LoginActivity.
                    final Intent i = new Intent(SecurityCodeLoginActivity.this, "SMAB_physician".equalsIgnoreCase(data.getRegType().trim()) ? PhysicianHomeActivity.class : HomeActivity.class);
                    startActivity(i);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    private void validateAndVerify(String token, String code) {
        // An empty code shows a toast, and no request is sent.
        if (code == null || code.isEmpty()) {
            Toast.makeText(this, "Security cannot be null. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final JSONObject jo = new JSONObject();
            jo.put("token", token);
            jo.put("sCode", code);
            verifyCode(jo);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void returnToLogin() {
        // Calls LoginKeeper.refreshLogin before reopening the form, then finishes so that Back
        // does not return to code entry.
        LoginKeeper.refreshLogin(this);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
