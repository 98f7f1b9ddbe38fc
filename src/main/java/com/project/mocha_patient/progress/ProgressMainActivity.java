/*
 * Shows a progress dashboard of four rows (diet calories, steps, burned calories, sleep), each
 * with a completed figure, a goal and a colored bar. On create it draws the user's cached
 * DashboardData, then asks the server for the goals and for the day's progress. Successful
 * responses write into the shared dashboardData, redraw it through showStats and cache it again.
 * dayOffset tracks the day chosen in the date bar; it decides which day is fetched and whether
 * late Fitbit or steps-history results may update the steps row. Step counts from Fitbit or from
 * the steps history result are posted back to the server with postDailyRecord.
 */
package com.project.mocha_patient.progress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.mocha_patient.R;
import com.project.mocha_patient.activity.ExerciseCaloriesStatisticsActivity;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.ColorBarView;
import com.project.mocha_patient.common.DateNavigationBarFragment;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.ObjectPrefs;
import com.project.mocha_patient.common.PedometerPrefs;
import com.project.mocha_patient.fitbit.ActivityFetchTask;
import com.project.mocha_patient.fitbit.FitbitToken;
import com.project.mocha_patient.fitbit.FitbitTokenStore;
import com.project.mocha_patient.myplan.FitnessGoals;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class ProgressMainActivity extends MyActionBarActivity {

    /**
     * Bound by ButterKnife.bind in onCreate and cleared by the binding's unbind; each row pairs a
     * completed-value view with a goal view, and bindProgressRow fills both.
     */
    @BindView(R.id.tvCompletedCalories)
    TextView tvCompletedCalories;
    @BindView(R.id.tvCaloriesGoal)
    TextView tvCaloriesGoal;


    @BindView(R.id.tvCompletedSteps)
    TextView tvCompletedSteps;
    @BindView(R.id.tvStepsGoal)
    TextView tvStepsGoal;


    @BindView(R.id.tvBurnedCalories)
    TextView tvBurnedCalories;
    @BindView(R.id.tvBurnedCaloriesGoal)
    TextView tvBurnedCaloriesGoal;


    @BindView(R.id.tvCompletedSleep)
    TextView tvCompletedSleep;
    @BindView(R.id.tvSleepGoal)
    TextView tvSleepGoal;

    /**
     * Each bar's fill comes from bindProgressRow as the completed value divided by the goal.
     */
    @BindView(R.id.dietColorBar)
    ColorBarView mDietColorBar;

    @BindView(R.id.stepsColorBar)
    ColorBarView mStepsColorBar;

    @BindView(R.id.sleepColorBar)
    ColorBarView mSleepColorBar;

    @BindView(R.id.activityColorBar)
    ColorBarView mActivityColorBar;


    /**
     * Replaced by a fresh FitnessGoals on every fetchGoals call and filled in place when status
     * 100 arrives; clickedDiet reads its macro goals.
     */
    private FitnessGoals healthGoals;

    private LoginUser userSession;

    /**
     * Days from the date fetched in onCreate, which is 0; copied from the date bar before each
     * refetch.
     */
    private int dayOffset = 0;

    /**
     * Single model shared by every callback. Goals and completed values are written into it field
     * by field, so a response overwrites only its own fields before the whole object is redrawn
     * and cached.
     */
    private DashboardData dashboardData = new DashboardData();
    /**
     * Compared with the server's step count for offset 0 when sensorType is 2, and the larger of
     * the two is shown.
     */
    private int savedSteps = 0;
    /**
     * Step source read from PedometerPrefs in onCreate. A value of 1 selects Fitbit, which
     * triggers the sync and sends sensor code "F"; any other value sends "L".
     */
    private int sensorType = 2;

    /**
     * Redraws the four rows in the fixed order 0 to 3, and that index picks each row's number
     * format; a null model leaves the views unchanged.
     */
    private void showStats(DashboardData dashboardData) {
        if (dashboardData != null) {
            bindProgressRow(0, tvCompletedCalories, tvCaloriesGoal,
                    mDietColorBar, dashboardData.getCompletedDiet(),
                    dashboardData.getDietGoal());

            bindProgressRow(1, tvCompletedSteps, tvStepsGoal, mStepsColorBar,
                    dashboardData.getCompletedSteps(), dashboardData.getStepsGoal());
            bindProgressRow(2, tvBurnedCalories, tvBurnedCaloriesGoal, mActivityColorBar,
                    dashboardData.getCompletedActivity(), dashboardData.getActivityGoal());
            bindProgressRow(3, tvCompletedSleep, tvSleepGoal, mSleepColorBar,
                    dashboardData.getCompletedSlept(), dashboardData.getSleptGoal());
        }
    }


    /**
     * Sends one day's steps and calories to the steps endpoint with action "update" and the
     * session's username and token. An exception while building the JSON is only printed, and the
     * request still goes out with the fields put so far; the response body is ignored.
     */
    private void postDailyRecord(String date, String steps, String calories) {
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("username", userSession.username);
            postObject.put("token", userSession.token);
            postObject.put("steps", steps);
            postObject.put("date", date);
            postObject.put("calories", calories);
            postObject.put("action", "update");
            String sensor = sensorType == 1 ? "F" : "L";
            postObject.put("sensor", sensor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        VolleyRequest request = VolleyRequest.create(this);
        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setJsonBody(postObject);
        request.setUrl(ApiUrls.getStepsEndpointUrl());
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {

            }
        });
        request.send();
    }


    /**
     * Shows the last cached dashboard at once, under the same per-user key that cacheDashboard
     * writes; with nothing cached, the empty initial DashboardData is drawn.
     */
    private void loadCachedDashboard() {
        DashboardData data = ObjectPrefs.getObject(this,
                "dashboard" + userSession.username, DashboardData.class);
        if (data != null) {
            dashboardData = data;
        }
        showStats(dashboardData);
    }

    /**
     * Fetches the completed values for one date, with the logged-in username as both the requester
     * and the patient. On error it shows a toast and redraws the current model, which may hold
     * another day's or the cached values.
     */
    private void fetchDashboard(String date) {
        VolleyRequest request = VolleyRequest.create(this);
        String patient = userSession.username;
        String url = ApiUrls.getDashboardUrl(patient, userSession.token,
                patient, date);
        request.setUrl(url);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                applyDashboardJson(response);
            }
        });

        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(ProgressMainActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                showStats(dashboardData);
            }
        });
        request.send();
    }


    /**
     * Reads Fitbit activity for day offset i on ActivityFetchTask's executor; without a stored
     * token it returns silently.
     */
    private void syncFitbitSteps(int i) {
        FitbitToken token = FitbitTokenStore.load(this, userSession.username);
        if (token == null) {
            return;
        }

        String url = ActivityFetchTask.activityUrl(ActivityFetchTask.formatDate(i));
        new ActivityFetchTask(ProgressMainActivity.this, token, new ActivityFetchTask.ResultListener() {
            @Override
            public void onResult(String jsonResponse) {
                ActivityFetchTask.DailyActivity dailyActivity = ActivityFetchTask.parseActivity(jsonResponse);

                if (dailyActivity != null) {
                    int steps = Integer.valueOf(dailyActivity.getSteps());
                    // The date bar may have moved while the fetch ran, so only a result for the
                    // day still shown updates the steps row; the record for day i is posted either
                    // way.
                    if (i == dayOffset) {
                        dashboardData.setCompletedSteps(steps);

                        bindProgressRow(1, tvCompletedSteps, tvStepsGoal, mStepsColorBar,
                                dashboardData.getCompletedSteps(), dashboardData.getStepsGoal());
                    }
                    postDailyRecord(AppUtils.dateStringAfterDays(i), dailyActivity.getSteps(),
                            dailyActivity.getCalories());
                }
            }
        }).executeOnExecutor(ActivityFetchTask.executor, url);
    }

    /**
     * The fromDate and toDate arguments go straight into the plan-setting URL. healthGoals is
     * replaced before the request, so clickedDiet reads the "0" goals of a fresh FitnessGoals until
     * status 100 arrives.
     */
    private void fetchGoals(String fromDate, String toDate) {
        healthGoals = new FitnessGoals();

        VolleyRequest healthGoalRequest = VolleyRequest.create(this);

        String patientUrl = ApiUrls.getPlanSettingUrl(fromDate, toDate, userSession.token);
        healthGoalRequest.setUrl(patientUrl);
        healthGoalRequest.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                try {
                    int status = response.getInt("status");
                    Logger.log(">>>>>response>>>" + response.toString());
                    // Status 100 copies the four goals into dashboardData, then redraws and
                    // caches; 102 only shows a toast; any other status is ignored. An exception
                    // anywhere in the case is caught and logged, so goals copied before it stay in
                    // place.
                    switch (status) {
                        case 100:
                            healthGoals.fromJson(response.toString());
                            dashboardData.setDietGoal(Float.valueOf(healthGoals.getNetGainCaloriesGoal()));
                            dashboardData.setStepsGoal(Integer.valueOf(healthGoals.getSteps()));
                            dashboardData.setActivityGoal(Float.valueOf(healthGoals.getBurnedCaloriesPerWeek()));
                            dashboardData.setSleptGoal(Float.valueOf(healthGoals.getSleepPerWeek()));
                            showStats(dashboardData);
                            Logger.log(dashboardData.toString());
                            cacheDashboard(dashboardData);
                            break;

                        case 102:
                            Toast.makeText(ProgressMainActivity.this, "No health goals records Found! Please ask your doctor to set it.",
                                    Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                } catch (Exception ex) {
                    Logger.log(">>>>>>Got exception>>>>");
                    ex.printStackTrace();
                }

            }
        });

        healthGoalRequest.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.log(error.getMessage());
            }
        });

        // Shows a toast and posts a FitnessGoals reset to defaults as a sticky EventBus event, so
        // subscribers that register later still receive it.
        healthGoalRequest.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(ProgressMainActivity.this, "Network error! Can't get the patient's goals. ",
                        Toast.LENGTH_SHORT).show();
                FitnessGoals emptyGoals = new FitnessGoals();
                emptyGoals.resetDefaults();

                EventBus.getDefault().postSticky(emptyGoals);
            }
        });
        healthGoalRequest.send();
    }


    /**
     * Stores the model under "dashboard" plus the username, the key loadCachedDashboard reads.
     */
    private void cacheDashboard(DashboardData dashboardData) {
        String key = "dashboard" + userSession.username;
        ObjectPrefs.putObject(this, key, dashboardData);
    }


    /**
     * The fifth argument, total, is the completed amount written to completedView; the sixth,
     * completed, is the goal written to goalView. Row 1 (steps) shows no decimals, rows 0, 2 and 3
     * show one, and the goal is always whole. Example: row 0 with 1234.56 and 2000 shows "1234.6"
     * and "2000", with a bar ratio of 0.61728. String.format uses the default locale, so the
     * decimal mark can be a comma.
     */
    private void bindProgressRow(int i, TextView completedView, TextView goalView,
                                 ColorBarView colorBarView, float total, float completed) {
        // An index outside 0 to 3 leaves the completed text at "0".
        String amountStr = "0";
        switch (i) {
            case 0:
                amountStr = String.format("%.1f", 1.f * total);
                break;

            case 1:
                amountStr = String.format("%.0f", 1.f * total);
                break;

            case 2:
                amountStr = String.format("%.1f", 1.f * total);
                break;

            case 3:
                amountStr = String.format("%.1f", 1.f * total);
                break;
        }

        completedView.setText(amountStr);
        goalView.setText(String.format("%.0f", 1.f * completed));
        colorBarView.setBoderStrokeWidth(2.f);
        colorBarView.setColors(Color.GRAY, Color.GREEN, Color.GRAY);
        colorBarView.setCompletePercent(total * 1.0 / completed);
    }


    /**
     * Copies the day's completed values from the dashboard response into dashboardData. getInt for
     * steps runs first, so without a steps key nothing is written; a later absent key leaves the
     * earlier fields set. Redraw and caching run even after a parse error.
     */
    private void applyDashboardJson(JSONObject jsonData) {
        try {
            int steps = jsonData.getInt("steps");
            // fails the parse when the response has no username
            jsonData.getString("username");

            dashboardData.setCompletedDiet((float)jsonData.getDouble("diet"));
            dashboardData.setCompletedSteps(steps);
            dashboardData.setCompletedActivity((float)jsonData.getDouble("burnedCalories"));
            dashboardData.setCompletedSlept((float)jsonData.getDouble("sleptHours"));
            // Under Fitbit the server's steps are provisional; syncFitbitSteps later overwrites
            // them for the day still shown.
            if (sensorType == 1) {
                syncFitbitSteps(dayOffset);
            }

            // Example: at offset 0, with 3000 server steps and savedSteps 4500, the row shows
            // 4500; with 5000 server steps the server value stays.
            if (sensorType == 2 && 0 == dayOffset) {
                if (savedSteps > steps) {
                    dashboardData.setCompletedSteps(savedSteps);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }

        showStats(dashboardData);
        cacheDashboard(dashboardData);
    }

    /**
     * The burned-calories figure opens its history chart (activity.php, the same daily value).
     */
    public void clickedBurnedCalories() {
        startActivity(new Intent(this, CaloriesBurnedStatisticsActivity.class));
    }

    /**
     * Bound to activity_dashboard_btn by ProgressMainActivity_ViewBinding; opens the exercise
     * calorie statistics screen.
     */
    @OnClick(R.id.activity_dashboard_btn)
    public void clickedActivity() {
        startActivity(new Intent(this, ExerciseCaloriesStatisticsActivity.class));
    }
    /**
     * Passes the macro goals from healthGoals, which fetchGoals sets in onCreate before any click
     * can happen; they hold server values only after a status 100 response.
     */
    @OnClick(R.id.diet_dashboard_btn)
    public void clickedDiet() {
        Intent intent = new Intent(this, BreakDownDietActivity.class);
        intent.putExtra("CarbsGoal", healthGoals.getCarbsGoal());
        intent.putExtra("ProteinGoal", healthGoals.getProteinGoal());
        intent.putExtra("FatGoal", healthGoals.getFatGoal());
        startActivity(intent);
    }


    @OnClick(R.id.sleep_dashboard_btn)
    public void clickedSleep() {
        Intent intent = new Intent(this, SleepTimeStatisticsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the steps history for the shown day with request code 100, which onActivityResult
     * matches.
     */
    @OnClick(R.id.steps_dashboard_btn)
    public void clickedSteps() {
        Intent intent = new Intent(this, StepsHistoryActivity.class);
        intent.putExtra("DaysOffset", dayOffset);
        startActivityForResult(intent, 100);
    }

    /**
     * Handles request 100 with RESULT_OK, where absent extras count as 0. The steps value is
     * stored for any day, but the row is redrawn and the record posted only at offset 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                int steps = data.getIntExtra("steps", 0);
                int burnedCalories = data.getIntExtra("calories", 0);
                dashboardData.setCompletedSteps(steps);
                if (this.dayOffset == 0) {
                    bindProgressRow(1, tvCompletedSteps, tvStepsGoal, mStepsColorBar,
                            dashboardData.getCompletedSteps(), dashboardData.getStepsGoal());
                    postDailyRecord(AppUtils.dateStringAfterDays(dayOffset), "" + steps, "" + burnedCalories);
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.progress_main);
        ButterKnife.bind(this);
        tvBurnedCalories.setOnClickListener(v -> clickedBurnedCalories());

        sensorType = PedometerPrefs.getType(this);
        loadCachedDashboard();
        fetchGoals(userSession.username, userSession.username);
        fetchDashboard(AppUtils.dateStringAfterDays(0));

        final DateNavigationBarFragment dateNavBar = (DateNavigationBarFragment)
                getSupportFragmentManager().findFragmentById(R.id.date_navigation_bar);
        dateNavBar.setOffset(dayOffset);
        // Each navigation copies the bar's new offset into dayOffset before fetching, so Fitbit
        // and steps results are compared against the day now shown; goals are not refetched.
        dateNavBar.setNavigationListener(new DateNavigationBarFragment.NavigationListener() {
            @Override
            public void onNext(String date) {
                dayOffset = dateNavBar.getOffset();
                fetchDashboard(date);
            }

            @Override
            public void onPrevious(String date) {
                dayOffset = dateNavBar.getOffset();
                fetchDashboard(date);
            }

            @Override
            public void onDatePicked(String date) {
                dayOffset = dateNavBar.getOffset();
                fetchDashboard(date);
            }
        });

    }

}
