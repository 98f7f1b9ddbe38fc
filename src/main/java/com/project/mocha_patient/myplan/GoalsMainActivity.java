/*
 * Shows the patient's plan goals (macronutrients, weight, activity, cardio, strength, steps,
 * sleep, other) in bound text views. On create it first shows any goals cached in ObjectPrefs
 * under "goal" plus the username, then requests fresh goals from the server. A response with
 * status 100 is parsed, cached under the same key and shown, replacing the cached values. The
 * refresh menu item repeats the same request. The session is loaded first because it supplies the
 * cache key, the ids and the token used by every later step.
 */
package com.project.mocha_patient.myplan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.ObjectPrefs;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class GoalsMainActivity extends MyActionBarActivity {
    @BindView(R.id.tvProteinGoal)
    TextView tvProteinGoal;
    @BindView(R.id.tvCarbsGoal)
    TextView tvCarbsGoal;
    @BindView(R.id.tvGainCaloriesGoal)
    TextView tvGainCaloriesGoal;
    @BindView(R.id.tvFatGoal)
    TextView tvFatGoal;

    @BindView(R.id.tvGoalWeight)
    TextView tvGoalWeight;
    @BindView(R.id.tvWeekBurnedCalories)
    TextView tvWeekBurnedCalories;
    @BindView(R.id.tvActivityLevel)
    TextView tvActivityLevel;

    @BindView(R.id.tvCardioFreq)
    TextView tvCardioFreq;
    @BindView(R.id.tvCardioBurned)
    TextView tvCardioBurned;

    @BindView(R.id.tvStrengthFreq)
    TextView tvStrengthFreq;
    @BindView(R.id.tvStrengthAdvice)
    TextView tvStrengthAdvice;

    @BindView(R.id.tvSleepHoursGoal)
    TextView tvSleepHoursGoal;
    @BindView(R.id.tv_steps)
    TextView tvStepsGoal;
    @BindView(R.id.tvOtherGoal)
    TextView otherGoal;

    FitnessGoals goals = new FitnessGoals();

    private LoginUser session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before loadCachedGoals and fetchGoals, which both read session.username and
        // session.token.
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.goals_main_activity);
        // Fills the @BindView fields from the layout just set, so it must follow setContentView
        // and precede any showGoals call.
        ButterKnife.bind(this);
        // Cached goals fill the screen immediately; if the request below succeeds it overwrites
        // them, and if it fails they stay.
        loadCachedGoals();
        // Both the account id and the username passed to the request are the session username.
        String patient_acct_id = session.username;
        String username = session.username;
        fetchGoals(patient_acct_id, username);

    }

    private void loadCachedGoals() {
        // The key includes the username, so each user has a separate cache entry; null means
        // nothing is cached yet, and the views then keep their layout text.
        FitnessGoals goals = ObjectPrefs.getObject(this, "goal" + session.username, FitnessGoals.class);
        if (goals != null) {
            showGoals(goals);
        }

    }

    private void fetchGoals(String patient_acct_id, String username) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getPlanSettingUrl(patient_acct_id, username, session.token));
        request.setShowProgress(true);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object param) {
                FitnessGoals goals = new FitnessGoals();
                try {
                    int status = response.getInt("status");

                    // Only status 100 counts as success; any other status leaves the displayed and
                    // cached goals unchanged.
                    if (status == 100) {
                        goals.fromJson(response.toString());
                        // Caching before showing means the next launch starts from these server
                        // values.
                        cacheGoals(goals);
                        showGoals(goals);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // No retry; the user can use the refresh menu item, and the cached values stay on
                // screen.
                Toast.makeText(GoalsMainActivity.this, "Network error! Can't get the patient's goals. " ,
                        Toast.LENGTH_SHORT).show();
            }
        });
        request.send();
    }

    private void cacheGoals(FitnessGoals goals) {
        ObjectPrefs.putObject(this, "goal" + session.username, goals);
    }

    private void showGoals(FitnessGoals goals) {
        // Copies each goal getter onto its TextView; the views must already be bound.
        tvProteinGoal.setText(goals.getProteinGoal());
        tvCarbsGoal.setText(goals.getCarbsGoal());
        tvFatGoal.setText(goals.getFatGoal());
        tvGainCaloriesGoal.setText(goals.getNetGainCaloriesGoal());

        tvGoalWeight.setText(goals.getGoalWeight());
        tvWeekBurnedCalories.setText(goals.getBurnedCaloriesPerWeek());
        tvActivityLevel.setText(goals.getActivityLevel());

        tvCardioFreq.setText(goals.getCardioTimes());
        tvCardioBurned.setText(goals.getCardioBurnCalories());

        tvStrengthFreq.setText(goals.getStrengthTimes());
        tvStrengthAdvice.setText(goals.getStrengthAdvice());

        tvStepsGoal.setText(goals.getSteps());
        tvSleepHoursGoal.setText(goals.getSleepPerWeek());
        otherGoal.setText(goals.getOtherGoal());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.refresh_menu,menu);

        // Returning true makes the inflated refresh menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.menu_btn_refresh:
                String patient_acct_id = session.username;
                String username = session.username;
                // Same request as in onCreate, so a successful refresh also updates the cache.
                fetchGoals(patient_acct_id, username);
                return true;
            default:
                // Items other than refresh fall through to the superclass handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
