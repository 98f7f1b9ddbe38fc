/*
 * Hosts the patient home screen: a three-page ViewPager kept in step with a bottom navigation bar,
 * plus two broadcast receivers. onCreate registers the receivers, starts the plan-settings request
 * and creates the shared ServerTimeSync if none exists, then wires the pager and the bar. Tapping
 * a bar item moves the pager, and every page change, by swipe or by tap, comes back through
 * onPageSelected to re-check the matching bar item. The plan request always ends by posting a
 * sticky FitnessGoals event, parsed from the server or reset to defaults. onDestroy unregisters
 * the receivers that onCreate registered.
 */
package com.project.mocha_patient.physician_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.alarm.ReminderFetcher;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.myplan.FitnessGoals;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.ServerTimeSync;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PatientHomeActivity extends MyActionBarActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private BottomNavigationViewEx bottomNavigation;
    private HomePagerAdapter pagerAdapter;
    private LoginUser appSession;

    /**
     * Reacts to the app's "force_logout" broadcast by refreshing the stored login state through
     * LoginKeeper, showing a toast and opening the login screen.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LoginKeeper.refreshLogin(PatientHomeActivity.this);

            Intent newIntent = new Intent(PatientHomeActivity.this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the current task, so the login screen
            // becomes its only activity and Back cannot return to this home screen.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Toast.makeText(PatientHomeActivity.this,
                    "User has logged in from other device.",
                    Toast.LENGTH_SHORT).show();
            startActivity(newIntent);
        }
    };

    /**
     * Fetches today's reminders when a reminder broadcast arrives.
     */
    private final BroadcastReceiver reminderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Offset 0 gives today's date string, used as both start and end, so the fetch covers
            // one day only.
            String sCurrentDate = AppUtils.dateStringAfterDays(0);
            ReminderFetcher fetcher = new ReminderFetcher();
            fetcher.fetchReminders(context, sCurrentDate, sCurrentDate);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = LoginUser.fromApplication(getApplication());

        setContentView(R.layout.patient_home_activity);
        // RECEIVER_NOT_EXPORTED stops both receivers from getting broadcasts sent by other apps.
        registerReceiver(logoutReceiver, new IntentFilter("force_logout"),
                Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(reminderReceiver, new IntentFilter("reminders_message"),
                Context.RECEIVER_NOT_EXPORTED);

        // Runs before the pager is built, so the goals request is already under way; because the
        // result is posted sticky, subscribers that register after it arrives still receive it.
        initHomeData();

        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild the fragments.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Registering this activity makes swipes call onPageSelected, which moves the check mark
        // in the bottom bar.
        viewPager.setOnPageChangeListener(this);

        setupBottomNavigation();
    }

    private void initHomeData() {
        // Get the patient's goals
        fetchPatientPlan(appSession.username, SessionInfo.accountId);

        // The ServerTimeSync sits in a static field on HomeActivity, so it is created here with
        // this user's name and token only if none exists yet; otherwise the existing one is kept.
        if (HomeActivity.apiClient == null) {
            HomeActivity.apiClient = new ServerTimeSync(this, appSession.username, appSession.token);
        }
    }

    private void setupBottomNavigation() {
        this.bottomNavigation = (BottomNavigationViewEx)findViewById(R.id.bottom_navigation);

        this.bottomNavigation.enableShiftingMode(false);
        this.bottomNavigation.enableAnimation(false);

        this.bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Item ids map to pager positions 0, 1 and 2, the same order used by
                        // HomePagerAdapter.getItem and updateNavSelection. An unknown id leaves
                        // the page unchanged but still reports the item as selected.
                        switch (item.getItemId()) {
                            case R.id.action_patient:
                                viewPager.setCurrentItem(0);

                                return true;

                            case R.id.action_progress:
                                viewPager.setCurrentItem(1);

                                return true;

                            case R.id.action_contact:
                                viewPager.setCurrentItem(2);

                                return true;
                        }

                        return true;
                    }
                });
    }

    /**
     * Every outcome ends in a sticky FitnessGoals post: parsed goals on status 100, defaults on
     * any other status, on a parse exception or on a network error, so subscribers always get a
     * value.
     */
    private void fetchPatientPlan(String coachName, String patientName) {

        VolleyRequest request = VolleyRequest.create(this);

        request.setLoadingMessage("Initializing...");
        request.setUrl(ApiUrls.getPlanSettingUrl(coachName, patientName, appSession.token));
        request.setShowProgress(true);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object rawResponse) {
                FitnessGoals fitnessGoals = new FitnessGoals();
                try {
                    int statusCode = response.getInt("status");
                    // Only status 100 counts as success; any other value, for example 200, falls
                    // through to the defaults below.
                    if (statusCode == 100) {
                        Logger.log(">>>Plan>" + response.toString());
                        fitnessGoals.fromJson(response.toString());
                        EventBus.getDefault().postSticky(fitnessGoals);

                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached for a non-100 status or when getInt or fromJson throws.
                fitnessGoals.resetDefaults();
                EventBus.getDefault().postSticky(fitnessGoals);
            }
        });
        request.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(PatientHomeActivity.this,
                        "Network error! Can't get the patient's goals. ", Toast.LENGTH_SHORT).show();

                FitnessGoals fitnessGoals = new FitnessGoals();
                fitnessGoals.resetDefaults();
                EventBus.getDefault().postSticky(fitnessGoals);
            }
        });

        request.send();
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate must be unregistered here, or the system keeps a
        // reference to the destroyed activity and reports a leaked receiver.
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(reminderReceiver);
        super.onDestroy();
    }

    /**
     * Builds the three pages on demand: positions 0, 1 and 2 give the patients, progress and
     * social fragments, and any other position gives null. getCount limits requests to 0 through
     * 2.
     */
    final class HomePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {// total page

            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment result = null;

            switch (position) {
                case 0:
                    result = new PatientsFragment();
                    break;
                case 1:
                    result = new ProgressFragment();
                    break;
                case 2:
                    result = new SocialFragment();
                    break;
            }
            return result;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        this.updateNavSelection(this.bottomNavigation, position);
    }

    /**
     * Maps a pager position back to its bar item and defaults to the patient item for positions
     * outside 0 to 2. It then unchecks the currently selected item and checks the new one. For
     * example, swiping to position 1 unchecks action_patient and checks action_progress.
     */
    private void updateNavSelection(BottomNavigationView bottomNav, int viewPosition) {
        int newMenuItemId = R.id.action_patient;

        switch (viewPosition) {
            case 0:
                newMenuItemId = R.id.action_patient;
                break;
            case 1:
                newMenuItemId = R.id.action_progress;
                break;
            case 2:
                newMenuItemId = R.id.action_contact;
                break;
        }

        int previousMenuItemId = bottomNav.getSelectedItemId();
        bottomNav.getMenu().findItem(previousMenuItemId).setChecked(false);
        bottomNav.getMenu().findItem(newMenuItemId).setChecked(true);
    }
}
