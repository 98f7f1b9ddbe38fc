/*
 * Checks an MRN and PIN with the server and, on status 200, returns the MRN to the caller as an
 * "MRN" extra with RESULT_OK. The next button reads both fields, storing the MRN in the mrn field,
 * and calls verifyInputs. verifyInputs builds the JSON body and sendVerification posts it. Any
 * other status shows the server's message and keeps the screen open for another try.
 */
package com.project.mocha_patient.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONObject;

public class PinVerification extends MyActionBarActivity {

    private EditText mrnEdit, pinEdit;

    /**
     * Set on each tap and read later in the response callback, so the result carries the MRN that
     * was actually sent.
     */
    private String mrn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_verification);
        mrnEdit = (EditText) findViewById(R.id.edt_mrn);
        pinEdit = (EditText) findViewById(R.id.edt_pin);
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrn = mrnEdit.getText().toString();
                String pin = pinEdit.getText().toString();
                verifyInputs(mrn, pin);
            }
        });
    }

    private void verifyInputs(String mrn, String pin) {
        String errorMsg;
        // An empty MRN is reported before an empty PIN; both errors share the toast at the end,
        // while the send path returns early.
        if (mrn == null || mrn.isEmpty()) {
            errorMsg = "MRN cannot be null. Please try again.";
        } else if (pin == null || pin.isEmpty()) {
            errorMsg = "PIN cannot be null. Please try again.";
        }else{
            //send verifications
            try {
                final JSONObject jo = new JSONObject();
                jo.put("MRN", mrn);
                jo.put("pin", pin);
                sendVerification(jo);

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
            }
            // Returns so that the error toast below is skipped once a request has been built or
            // has failed to build.
            return;
        }
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    private void sendVerification(final JSONObject jo) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getPinVerificationEndpointUrl());
        request.setJsonBody(jo);
        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setLoadingMessage("Verify the PIN, please wait ...");

        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object mark) {
                try {
                    int status = response.getInt("status");
                    String message = response.getString("message");

                    // Any status other than 200 shows the server message, and the inputs stay for
                    // another attempt.
                    if (status != 200){
                        Toast.makeText(PinVerification.this, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent();
                    i.putExtra("MRN", mrn);
                    setResult(RESULT_OK, i);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }
}
