/*
 * Collects an email address, checks it locally and posts a recovery request whose action field is
 * chosen by the subclass. onCreate builds the views, and subclasses then call setScreenTexts. That
 * call must come after onCreate because it writes to the text views found there. A tap on submit
 * runs submitRequest, which validates the device id and email, builds the JSON body and hands it
 * to sendResetRequest. A reply with status 200 shows a success dialog whose Close button finishes
 * the activity; any other status shows the server message in a toast.
 */
package com.project.mocha_patient.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.DeviceIdProvider;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONObject;

public class ForgotSecurityInfoActivity extends MyActionBarActivity implements OnClickListener {

    private TextView titleText, subtitleText;

    private EditText emailEdit;
    /**
     * Sent as the request's action field; it stays "Password" unless a subclass calls
     * setScreenTexts.
     */
    private String action = "Password"; //default action

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitRequest();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(R.style.appTheme);
        setContentView(R.layout.login_forgot_info);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.tv_top_title);
        subtitleText = (TextView)findViewById(R.id.tv_sub_title);
        emailEdit = (EditText)findViewById(R.id.email_edit);
    }

    private void submitRequest() {
        final String email = emailEdit.getText().toString();
        final String deviceId = DeviceIdProvider.getDeviceId(this);
        // Checks run in order: device id, empty email, then a missing "@". The first failure shows
        // a toast and nothing is sent; for example "abc" passes the empty check but stops at the
        // "@" check.
        if (deviceId == null || deviceId.isEmpty()){
            Toast.makeText(this, R.string.unknow_device_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if(email.isEmpty()) {
            Toast.makeText(this, "Email address is empty, please enter email address.",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!email.contains("@")){
            Toast.makeText(this, "Email address format is invalid, please try again.",Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("regType", "SMAB_unknown");
            jo.put("action", action);
            jo.put("email", email);
            jo.put("platform", "PLATFORM_ANDROID");
            jo.put("deviceId", deviceId); //this is the local device id

            sendResetRequest(jo);

        } catch (Exception e){
            // Any exception while building the body or handing it to sendResetRequest ends here,
            // so the parsing-error toast is shown and no request goes out.
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendResetRequest(final JSONObject jo) {
        VolleyRequest request = VolleyRequest.create(this);

        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setJsonBody(jo);

        request.setLoadingMessage("Sending the request, please wait...");

        request.setUrl(ApiUrls.getForgotSecureInfoUrl());

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object mark) {
                // If "message" or "status" is missing, getString or getInt throws and the
                // exception is only printed, so no dialog or toast appears.
                try {
                    String message = response.getString("message");
                    int status = response.getInt("status");
                    // Success is decided by the status field inside the JSON body, not by the HTTP
                    // result; the server message is shown only on failure.
                    if (status == 200) {
                        SweetAlertDialog info = new SweetAlertDialog(ForgotSecurityInfoActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        info.setTitleText("Request has been sent");
                        info.setContentText("The request has been sent successfully. Please check your email.");
                        info.setConfirmText("Close");
                        info.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Closing the dialog also ends this screen, returning to whichever
                                // activity launched it.
                                ForgotSecurityInfoActivity.this.finish();
                            }
                        });
                        info.show();
                    } else {//other status
                        Toast.makeText(ForgotSecurityInfoActivity.this, "Error -> " + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    /**
     * Must run after this class's onCreate, because titleText and subtitleText are assigned there;
     * an earlier call would reach null views.
     */
    protected void setScreenTexts(String action, String maintitle, String subtitle) {
        this.action = action;
        titleText.setText(maintitle);
        subtitleText.setText(subtitle);
    }
}
