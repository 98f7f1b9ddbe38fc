/*
 * Settings screen that turns Fitbit on or off as the step source and shows Fitbit steps and
 * calories for a day offset. The switch's checked-change listener stores the choice through
 * PedometerPrefs (1 on, 0 off). It then fetches the day's activity or, with no stored token,
 * starts AuthenticationActivity with request code 101. fitbitEnabled is the shared flag read when
 * the screen is restored and when back is pressed, which returns the fetched steps and calories as
 * result extras.
 */
package com.project.mocha_patient.progress;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PedometerPrefs;
import com.project.mocha_patient.fitbit.ActivityFetchTask;
import com.project.mocha_patient.fitbit.AuthenticationActivity;
import com.project.mocha_patient.fitbit.FitbitToken;
import com.project.mocha_patient.fitbit.FitbitTokenStore;
import com.project.mocha_patient.session.LoginUser;

public final class StepsActivity extends MyActionBarActivity implements View.OnClickListener {
    private LoginUser userSession;
    private TextView stepsText;
    private TextView caloriesText;
    private Switch fitbitSwitch;
    private int daysOffset = 0;
    private int steps = 0;
    private int calories = 0;
    /**
     * Set to 1 while Fitbit is chosen, otherwise 0; it starts from PedometerPrefs in onCreate and
     * decides whether finishWithResult adds extras.
     */
    private int fitbitEnabled = 0;

    /**
     * Clears every cookie in the WebView cookie store, not only Fitbit's. API 21 and later removes
     * them asynchronously and logs the outcome; older versions use the synchronous call.
     */
    private void clearFitbitCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    Logger.log("Cookie removed: " + value);
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    private void setupViews() {
        stepsText = (TextView) findViewById(R.id.steps_tv);
        caloriesText = (TextView) findViewById(R.id.steps_calories_tv);
        fitbitSwitch = (Switch) findViewById(R.id.fitbit_switch);
        fitbitSwitch.setOnClickListener(this);
        // setChecked also fires this listener when the state changes, so restoreFitbitState and
        // onActivityResult run it too. fitbitEnabled and the preference become 1 before
        // authorization finishes; a failed authorization unchecks the switch, which comes back
        // here and sets both to 0.
        fitbitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    if (!isFitbitAuthorized()) {
                        Toast.makeText(StepsActivity.this, "You need access Fitbit to get the authorization.",
                                Toast.LENGTH_SHORT).show();
                        Intent authIntent = new Intent(StepsActivity.this, AuthenticationActivity.class);
                        startActivityForResult(authIntent, 101);
                    } else {
                        fetchFitbitSteps(daysOffset);
                    }

                    fitbitEnabled = 1;
                } else {
                    fitbitEnabled = 0;
                    stepsText.setText("N/A");
                    caloriesText.setText("N/A");
                }

                PedometerPrefs.setType(StepsActivity.this, fitbitEnabled);
            }
        });
    }

    /**
     * Any stored type other than 1 counts as off and is rewritten as 0. Example: with type 1 and
     * an unchecked switch, the fetch runs here, then setChecked(true) fires the listener, which
     * fetches again or opens authorization.
     */
    private void restoreFitbitState() {
        if (fitbitEnabled == 1) {
            fetchFitbitSteps(daysOffset);
            fitbitSwitch.setChecked(true);
        } else {
            fitbitSwitch.setChecked(false);
            PedometerPrefs.setType(this, 0);
        }
    }

    /**
     * With no token the cookies are wiped before the caller starts authorization.
     */
    private boolean isFitbitAuthorized() {
        FitbitToken token = FitbitTokenStore.load(this, userSession.username);
        if (token != null) {
            return true;
        } else {
            clearFitbitCookies();
            return false;
        }
    }

    /**
     * Does nothing without a token. On a parsed result the numbers are stored for
     * finishWithResult, the raw strings are shown, and the preference is set to 1.
     */
    private void fetchFitbitSteps(int i) {
        FitbitToken token = FitbitTokenStore.load(this, userSession.username);
        if (token == null) {
            return;
        }

        String url = ActivityFetchTask.activityUrl(ActivityFetchTask.formatDate(i));
        new ActivityFetchTask(StepsActivity.this, token, new ActivityFetchTask.ResultListener() {
            @Override
            public void onResult(String jsonResponse) {
                ActivityFetchTask.DailyActivity dailyActivity = ActivityFetchTask.parseActivity(jsonResponse);

                if (dailyActivity != null) {
                    StepsActivity.this.steps = Integer.valueOf(dailyActivity.getSteps());
                    StepsActivity.this.calories = Integer.valueOf(dailyActivity.getCalories());
                    stepsText.setText(dailyActivity.getSteps());
                    caloriesText.setText(dailyActivity.getCalories());
                    PedometerPrefs.setType(StepsActivity.this, 1);
                }
            }
        }).executeOnExecutor(ActivityFetchTask.executor, url);

    }

    /**
     * The result is always RESULT_OK; steps and calories are added only while Fitbit is on, and
     * they stay 0 until a fetch completes.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        if (this.fitbitEnabled == 1) {
            data.putExtra("steps", this.steps);
            data.putExtra("calories", this.calories);
        }

        // setResult has to run before finish for the caller to receive this result.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success fetches offset 0, whatever daysOffset holds; any other request code or result
        // unchecks the switch and reports failure.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(StepsActivity.this, "Success to get the authorization! ",
                    Toast.LENGTH_SHORT).show();
            PedometerPrefs.setType(this, 1);
            fetchFitbitSteps(0);
        } else {
            fitbitSwitch.setChecked(false);
            Toast.makeText(StepsActivity.this, "Failed to get the authorization! ",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // finishWithResult sets the result and finishes before the default back handling runs.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // On a tap this runs after the checked-change listener and sets the same flag again from
        // the switch state.
        switch (v.getId()) {
            case R.id.fitbit_switch:
                if (fitbitSwitch.isChecked()) {
                    fitbitEnabled = 1;
                } else {
                    fitbitEnabled = 0;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSession = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.steps_activity);
        setTitle("Sensor Settings");
        // Both values must be read before setupViews and restoreFitbitState, which use them.
        daysOffset = getIntent().getIntExtra("DaysOffset", 0);
        fitbitEnabled = PedometerPrefs.getType(this);

        setupViews();
        restoreFitbitState();
    }
}
