/*
 * Lets a user choose which assessment scales, depression and anxiety, are enabled for the account
 * held in SessionInfo. onCreate binds the checkboxes and calls loadSettings, whose response
 * applySettings uses to tick them. The Save button checks that at least one box is ticked before
 * saveSettings posts both flags. The checkbox state is the only thing shared between loading and
 * saving.
 */
package com.project.mocha_patient.music_therapy;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;

import org.json.JSONObject;

public class AssessmentScaleSettingsActivity extends MyActionBarActivity implements View.OnClickListener {

    @BindView(R.id.cbDepressionScale)
    CheckBox cbDepressionScale;

    @BindView(R.id.cbAnxietyScale)
    CheckBox cbAnxietyScale;

    private LoginUser session;

    /**
     * Reads the settings of SessionInfo.accountId rather than the logged-in user, so that account
     * must be set before this screen opens.
     */
    private void loadSettings() {
        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getMusicTherapyScalesUrl(session.username, session.token, SessionInfo.accountId));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                applySettings(response);
            }
        });
        request.execute();
    }

    /**
     * Blocks a save with both scales off.
     */
    private boolean hasScaleSelected() {
        return cbAnxietyScale.isChecked() || cbDepressionScale.isChecked();
    }

    private void saveSettings() {

        // Flags are sent as 1 or 0, the same encoding applySettings reads back.
        int depressionVal = cbDepressionScale.isChecked() ? 1 : 0;
        int anxietyVal = cbAnxietyScale.isChecked() ? 1 : 0;

        JSONObject params = new JSONObject();
        try {
            params.put("username", session.username);
            params.put("token", session.token);
            params.put("subject", SessionInfo.accountId);
            params.put("enableDepressionScale", depressionVal);
            params.put("enableAnxietyScale", anxietyVal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // the request body holds the session token, so only the scale flags are logged
        Logger.log("enableDepressionScale=" + depressionVal + ", enableAnxietyScale=" + anxietyVal);

        HttpRequest request = HttpRequest.create(this);
        request.setUrl("https://203.0.113.10/MOCHA/music_therapy_scales.php");
        request.setJsonBody(params);
        request.setMethod(HttpRequest.HttpMethod.POST);
        request.setPostListener(new HttpRequest.PostJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                Logger.log(response.toString());
                try {
                    int status = response.getInt("status");
                    // On status 200 the caller gets RESULT_OK, but the screen stays open; any
                    // other status shows nothing to the user.
                    if (status == 200) {
                        Toast.makeText(AssessmentScaleSettingsActivity.this, "Setting saved", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        request.execute();
    }

    private void applySettings(JSONObject response) {
        try {
            int status = response.getInt("status");
            // Loading succeeds on status 100, unlike saving's 200; on any other status the
            // checkboxes keep their layout state.
            if (status != 100) {
                Toast.makeText(this, "Failed to get music therapy scales settings.", Toast.LENGTH_SHORT).show();
                return;
            }

            int enableDepressionScale = response.getInt("enableDepressionScale");
            int enableAnxietyScale = response.getInt("enableAnxietyScale");
            // Only an exact 1 ticks a box, and any other number clears it. Example: depression 1
            // and anxiety 0 leave only the depression box ticked.
            cbDepressionScale.setChecked((enableDepressionScale == 1));
            cbAnxietyScale.setChecked((enableAnxietyScale == 1));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                if (!hasScaleSelected()) {
                    Toast.makeText(this, "Error! Please select at least one scale for the patient", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveSettings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_scale_settings);
        ButterKnife.bind(this);

        session = LoginUser.fromApplication(getApplication());
        findViewById(R.id.btnSave).setOnClickListener(this);

        // Called after binding because applySettings writes to the checkboxes; until the response
        // arrives they show layout defaults, and a Save at that point would post those.
        loadSettings();
    }
}
