/*
 * Shows a selected patient's daily progress as four completed-versus-goal bars (diet, steps,
 * burned calories, sleep) and opens the matching detail screen when a bar's button is tapped.
 * onCreateView binds the views, reads the login session and calls initData, which wires the
 * buttons, draws zeroed bars, fetches the dashboard for today and registers on EventBus. Server
 * totals come back through fetchProgress and applyResponse, while goals arrive as a sticky
 * FitnessGoals event; both paths redraw through showSummary, so the latest totals and goals are
 * kept in fields. Moving the date navigation bar refetches for the new day and records its offset
 * for the detail screens.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.project.mocha_patient.R;
import com.project.mocha_patient.activity.ExerciseMonthlyScheduleActivity;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.ColorBarView;
import com.project.mocha_patient.common.DateNavigationBarFragment;
import com.project.mocha_patient.fooddiary.FoodDiaryActivity;
import com.project.mocha_patient.myplan.FitnessGoals;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.progress.SleepTimeStatisticsActivity;
import com.project.mocha_patient.progress.StepsHistoryActivity;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Listens for clicks on its own dashboard buttons; the date offset, the goals and the last totals
 * live in fields so each redraw can combine them.
 */
public final class ProgressFragment extends Fragment implements View.OnClickListener {
    private LoginUser session;

    /**
     * Day offset last reported by the date navigation bar; passed to the food diary and exercise
     * schedule so they open on the same day.
     */
    private int dateOffset = 0;
    /**
     * Goals from the last FitnessGoals event, or null until one arrives, in which case every bar
     * is drawn against a goal of "0".
     */
    private FitnessGoals summary;

    /**
     * Latest totals as display strings, kept so OnEvent can redraw them against new goals; each
     * stays "0" until a dashboard response parses.
     */
    private String dietTotal = "0";
    private String stepsTotal = "0";
    private String burnedTotal = "0";
    private String sleepTotal = "0";

    /**
     * These fields are package-visible because ProgressFragment_ViewBinding assigns them when
     * ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.tvCaloriesGoal)
    TextView tvCaloriesGoal;
    @BindView(R.id.tvCompletedCalories)
    TextView tvCompletedCalories;
    @BindView(R.id.tvStepsGoal)
    TextView tvStepsGoal;
    @BindView(R.id.tvCompletedSteps)
    TextView tvCompletedSteps;
    @BindView(R.id.tvBurnedCalories)
    TextView tvBurnedCalories;
    @BindView(R.id.tvBurnedCaloriesGoal)
    TextView tvBurnedCaloriesGoal;
    @BindView(R.id.tvCompletedSleep)
    TextView tvCompletedSleep;
    @BindView(R.id.tvSleepGoal)
    TextView tvSleepGoal;
    @BindView(R.id.wellness_dashboard_btn)
    RelativeLayout lyWellnessBtn;

    @BindView(R.id.stepsColorBar)
    ColorBarView mStepsBar;
    @BindView(R.id.dietColorBar)
    ColorBarView dietColorBar;
    @BindView(R.id.activityColorBar)
    ColorBarView mActivityColorBar;
    @BindView(R.id.sleepColorBar)
    ColorBarView mSleepColorBar;

    /**
     * Click listeners are attached only when a patient is selected, so with no patient the
     * dashboard buttons do nothing.
     */
    private void bindDashboardButtons(View fragmentView) {
        // The wellness button is made visible here, so it appears only when a patient is selected.
        lyWellnessBtn.setVisibility(View.VISIBLE);
        lyWellnessBtn.setOnClickListener(this);
        fragmentView.findViewById(R.id.diet_dashboard_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.steps_dashboard_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.activity_dashboard_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.sleep_dashboard_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.wellness_dashboard_btn).setOnClickListener(this);
    }

    private void initData(View fragmentView) {
        // With no selected patient the method returns before registering on EventBus, yet
        // onDestroyView still unregisters.
        if (SessionInfo.accountId.isEmpty()) {
            Toast.makeText(getActivity(), "You didn't select a patient, please select a patient in Patients list.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Buttons are wired and zero bars drawn before the fetch, so the screen has values while
        // the request is in flight.
        bindDashboardButtons(fragmentView);
        showSummary("0","0","0", "0");
        fetchProgress(AppUtils.dateStringAfterDays(0));
        // Registering last delivers any sticky FitnessGoals at once; OnEvent then redraws with the
        // totals held so far, which are still zeros unless a response has already been applied.
        EventBus.getDefault().register(this);
    }

    /**
     * Chooses goal strings per bar: all "0" without goals, otherwise the net gain, steps, weekly
     * burned and weekly sleep goals from summary, and hands each to updateBar.
     */
    private void showSummary(String diet, String steps, String burned, String sleep) {
        if (summary == null) {
            updateBar(tvCompletedCalories, tvCaloriesGoal, dietColorBar, diet, "0");
            updateBar(tvCompletedSteps, tvStepsGoal, mStepsBar, steps, "0");
            updateBar(tvBurnedCalories, tvBurnedCaloriesGoal, mActivityColorBar, burned, "0");
            updateBar(tvCompletedSleep, tvSleepGoal, mSleepColorBar, sleep, "0");
        } else {
            updateBar(tvCompletedCalories, tvCaloriesGoal, dietColorBar, diet, summary.getNetGainCaloriesGoal());
            updateBar(tvCompletedSteps, tvStepsGoal, mStepsBar, steps, summary.getSteps());
            updateBar(tvBurnedCalories, tvBurnedCaloriesGoal, mActivityColorBar, burned, summary.getBurnedCaloriesPerWeek());
            updateBar(tvCompletedSleep, tvSleepGoal, mSleepColorBar, sleep, summary.getSleepPerWeek());
        }
    }

    /**
     * Builds an authenticated GET for the selected account and the given date; the result is drawn
     * asynchronously by the listeners below, so this returns before any bar changes.
     */
    private void fetchProgress(String dateString) {
        String url;

        VolleyRequest req = VolleyRequest.create(getActivity());

        req.setMethod(VolleyRequest.HttpMethod.GET);

        url = ApiUrls.getDashboardUrl(session.username, session.token,
                SessionInfo.accountId, dateString);

        req.setUrl(url);

        req.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object bindData) {
                // Skips all UI work once the fragment is no longer attached to an activity, since
                // the toast and views need it.
                if (getActivity() == null) return;
                try {
                    // Only status 100 is treated as success; any other value draws zero bars, and
                    // a missing status field lands in the catch and leaves the bars unchanged.
                    int statusCode = response.getInt("status");
                    if (statusCode == 100) {
                        applyResponse(response);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong in Server during getting data", Toast.LENGTH_SHORT).show();
                        showSummary("0","0","0", "0");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        req.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // A network or HTTP failure shows the error message and resets every bar to zero.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                showSummary("0","0","0","0");
            }
        });

        req.send();
    }

    /**
     * Writes both labels, then sets the bar to completed divided by goal; for completed "5000" and
     * goal "10000" the bar is set to 0.5.
     */
    private void updateBar(TextView completedView, TextView goalView, ColorBarView barView, String completed, String goal) {
        completedView.setText(completed);
        goalView.setText(goal);
        // Both strings must parse as numbers; a NumberFormatException here reaches the caller's
        // catch, as in applyResponse.
        float aComplete = Float.valueOf(completed).floatValue();
        float aGoal = Float.valueOf(goal).floatValue();
        barView.setBoderStrokeWidth(2.0f);
        barView.setColors(Color.GRAY, Color.GREEN, Color.GRAY);
        barView.setCompletePercent(aComplete * 1.0d / aGoal);
    }

    /**
     * Reads the four totals from the dashboard JSON into the fields and redraws; any missing field
     * or unparsable number falls to the catch, which redraws zeros.
     */
    private void applyResponse(JSONObject result) {
        try {
            String username = result.getString("username");
            // Diet and burned calories are rounded to two decimals in US format, so 1234.5 becomes
            // "1234.50"; steps and sleep are used as the server sends them.
            dietTotal = String.format(Locale.US, "%.02f", result.getDouble("diet"));
            stepsTotal = result.getString("steps");
            burnedTotal = String.format(Locale.US, "%.02f", result.getDouble("burnedCalories"));
            sleepTotal = result.getString("sleptHours");
            showSummary(dietTotal, stepsTotal, burnedTotal, sleepTotal);
        } catch (Exception e) {
            showSummary("0","0","0","0");
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.json_parsing_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sticky, so goals posted before registration are still delivered; the handler stores them and
     * redraws the current totals against the new goals.
     */
    @Subscribe(sticky = true)
    public void OnEvent(FitnessGoals fitnessGoals) {
        this.summary = fitnessGoals;
        showSummary(dietTotal, stepsTotal, burnedTotal, sleepTotal);
    }

    /**
     * Every case but activity sets a target on one shared Intent and falls through to the single
     * startActivity at the end.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int vid = view.getId();
        intent = new Intent();
        switch (vid) {
            case R.id.diet_dashboard_btn:
                intent.setClass(getActivity(), FoodDiaryActivity.class);
                intent.putExtra("dateOffset", dateOffset);
                // Until a FitnessGoals event arrives no goals are passed, and the diary keeps
                // its own.
                if (summary != null) {
                    intent.putExtra("CarbsGoal", summary.getCarbsGoal());
                    intent.putExtra("ProteinGoal", summary.getProteinGoal());
                    intent.putExtra("FatGoal", summary.getFatGoal());
                }
                break;
            case R.id.steps_dashboard_btn:
                intent.setClass(getActivity(), StepsHistoryActivity.class);
                break;
            case R.id.activity_dashboard_btn:
                // The exercise schedule builds and starts its own Intent and returns, so the
                // shared startActivity below is not reached.
                intent = new Intent(getActivity(), ExerciseMonthlyScheduleActivity.class);
                intent.putExtra("dateOffset", dateOffset);
                startActivity(intent);
                return;
            case R.id.sleep_dashboard_btn:
                intent.setClass(getActivity(), SleepTimeStatisticsActivity.class);
                break;
            case R.id.wellness_dashboard_btn:
                intent.setClass(getActivity(), WellnessMainActivity.class);
                break;
            // Unknown view ids start nothing.
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.progress_main, container, false);

        // Binding must come before initData, because bindDashboardButtons and showSummary use the
        // bound views.
        ButterKnife.bind(this, fragmentView);

        // The session must be read before initData, since fetchProgress builds its URL from the
        // username and token.
        session = LoginUser.fromApplication(getActivity().getApplication());

        initData(fragmentView);

        // The date bar is a child fragment declared in the layout; it starts at the stored offset,
        // and each of its three callbacks copies its new offset and refetches for the date it
        // reports.
        DateNavigationBarFragment navigationBar = (DateNavigationBarFragment) getChildFragmentManager().findFragmentById(R.id.date_navigation_bar);
        navigationBar.setOffset(dateOffset);
        navigationBar.setNavigationListener(new DateNavigationBarFragment.NavigationListener() {
            @Override
            public void onNext(String dateStringAfterDays) {
                dateOffset = navigationBar.getOffset();
                fetchProgress(dateStringAfterDays);
            }

            @Override
            public void onPrevious(String dateStringAfterDays) {
                dateOffset = navigationBar.getOffset();
                fetchProgress(dateStringAfterDays);
            }

            @Override
            public void onDatePicked(String dateStringAfterDays) {
                dateOffset = navigationBar.getOffset();
                fetchProgress(dateStringAfterDays);
            }
        });
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so a rebuilt view registers again; the sticky
        // event bus then keeps no reference to a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
