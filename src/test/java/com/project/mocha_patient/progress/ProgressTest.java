/*
 * Robolectric tests drive the patient app's progress screens against a local MOCHA test server,
 * checking goals, daily totals, history charts and Fitbit linking. The static helpers post data to
 * the server as another client would (call, steps) and open screens from the home pager
 * (fromProfile), while dashboard() seeds one patient with goals and two days of steps before
 * opening the progress screen. Each test first puts data on the server, then clicks through the
 * screens and waits for the views or charts to show it. Fitbit tests run the sign-in by loading
 * the authorise URL and handing the redirect back to the WebView client.
 */
package com.project.mocha_patient.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.PedometerPrefs;
import com.project.mocha_patient.fitbit.FitbitToken;
import com.project.mocha_patient.fitbit.FitbitTokenStore;
import com.project.mocha_patient.fitbit.AuthenticationActivity;
import com.project.mocha_patient.volley.VolleyHelperApplication;
import com.android.volley.RequestQueue;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest extends AppTest {

    /** Sends a request to the stand-in server as another client would; returns the reply body. */
    public static String call(MochaStubServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // Redirects are not followed so that a 302 reaches the check below and its Location header
        // can be returned, which is how the authorise call yields the token redirect.
        c.setInstanceFollowRedirects(false);
        // A null body makes a plain request; any JSON turns it into a request with a body.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
        }
        // For a 302 the caller gets the redirect target in place of a body.
        if (c.getResponseCode() == 302)
            return c.getHeaderField("Location");
        // The "\A" delimiter makes the whole stream one token, and an empty body returns "".
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * Posts one day's step and calorie totals for the user with their server token; daysAgo is
     * negated, so 0 is today and 1 is yesterday, and the rows carry sensor "L".
     */
    public static void steps(MochaStubServer server, String user, int daysAgo, int steps, int kcal) throws Exception {
        call(server, "/MOCHA/steps.php", "{\"username\":\"" + user + "\",\"token\":\"" + server.tokenFor(user) + "\",\"date\":\""
                + AppUtils.dateStringAfterDays(-daysAgo) + "\",\"steps\":\"" + steps + "\",\"calories\":\"" + kcal
                + "\",\"action\":\"update\",\"sensor\":\"L\"}");
    }

    /** Opens the given button of the patient's "More" tab and returns the screen it starts. */
    public static Activity fromProfile(Activity home, int button) throws Exception {
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(3);
        // Idling the looper lets the page switch to the fourth tab finish before its button is
        // clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(button).performClick();
        return next(home);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Seeds patient ann with goals of 8000 steps and 2000 net-gain calories, plus 4000 steps/250
     * kcal today and 1500/90 yesterday, then signs in and opens the progress screen.
     */
    private Activity dashboard() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        call(server, "/MOCHA/plansetting.php", "{\"username\":\"ann\",\"patient_username\":\"ann\",\"token\":\""
                + server.tokenFor("ann") + "\",\"steps\":\"8000\",\"netGainCaloriesGoal\":\"2000\","
                + "\"burnedCaloriesPerWeek\":\"500\",\"sleepPerWeek\":\"8\"}");
        steps(server, "ann", 0, 4000, 250);
        steps(server, "ann", 1, 1500, 90);
        return fromProfile(signIn("ann", "secret123"), R.id.progress_btn);
    }

    @Test
    public void dashboardShowsTheDayAgainstGoalsAndMovesBetweenDays() throws Exception {
        Activity progress = dashboard();
        assertTrue(progress instanceof ProgressMainActivity);
        // Totals arrive after server replies, so the check is passed as a lambda rather than
        // asserted once.
        waitFor(() -> text(progress, R.id.tvCompletedSteps).equals("4000") && text(progress, R.id.tvStepsGoal).equals("8000"));
        // Burned calories show as a float, so 250 reads "250.0".
        assertEquals("250.0", text(progress, R.id.tvBurnedCalories));
        assertEquals("2000", text(progress, R.id.tvCaloriesGoal));
        // The left arrow steps back one day, to yesterday's 1500 steps and 90 kcal.
        progress.findViewById(R.id.left_arrow_btn).performClick();
        waitFor(() -> text(progress, R.id.tvCompletedSteps).equals("1500"));
        assertEquals("90.0", text(progress, R.id.tvBurnedCalories));
    }

    @Test
    public void chartEntriesRunNewestFirstWhateverOrderTheyCameIn() {
        // Dates are added out of order (the 2nd, 5th, 1st) and must be read back 5th, 2nd, 1st.
        SortedEntries<String> entries = new SortedEntries<>();
        for (String day : new String[] {"03/02/2026", "03/05/2026", "03/01/2026"})
            entries.add(day, day);
        assertEquals("03/05/2026 03/02/2026 03/01/2026", entries.getKey(0) + " " + entries.getKey(1) + " " + entries.getKey(2));
    }

    @Test
    public void stepsChartHoldsTheDaysOfTheChosenRange() throws Exception {
        Activity progress = dashboard();
        // A third day, 20 days back, lies outside the default range but inside the month range.
        steps(server, "ann", 20, 3000, 100);
        progress.findViewById(R.id.steps_dashboard_btn).performClick();
        Activity history = next(progress);
        assertTrue(history instanceof StepsHistoryActivity);
        BarChart chart = history.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null && chart.getData().getYValCount() == 2);
        // The default range holds today and yesterday, so 4000 + 1500 = 5500 over two bars.
        assertEquals(5500f, chart.getData().getYValueSum(), 0.01);
        history.findViewById(R.id.month_btn).performClick();
        waitFor(() -> chart.getData().getYValCount() == 3);
        BarData data = chart.getData();
        // The month range adds the day 20 days back: 5500 + 3000 = 8500 over three bars.
        assertEquals(8500f, data.getYValueSum(), 0.01);

        // an end date picked after the month button counts from the month's start
        history.findViewById(R.id.end_date_tv).performClick();
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, hence the month value minus one below.
        LocalDate end = LocalDate.now().minusDays(10);
        ((DatePicker) shadowOf(pick).getView()).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> chart.getData().getYValCount() == 1);
        // From the month's start up to 10 days ago only the entry 20 days back remains, so one bar
        // of 3000.
        assertEquals(3000f, chart.getData().getYValueSum(), 0.01);
    }

    @Test
    public void sleepBurnedAndExerciseCaloriesChartsOpenFromTheDashboard() throws Exception {
        Activity progress = dashboard();
        // Shared JSON fields for the next three posts, all dated yesterday with ann's token.
        String auth = "\"username\":\"ann\",\"token\":\"" + server.tokenFor("ann") + "\",\"date\":\"" + AppUtils.dateStringAfterDays(-1) + "\"";
        call(server, "/MOCHA/wellness.php", "{" + auth + ",\"slepthours\":\"7.5\",\"painlevel\":0}");
        call(server, "/MOCHA/exercise_mets.php", "{" + auth + ",\"description\":\"Cycling\",\"minutes\":30,\"calories\":\"210\"}");
        call(server, "/MOCHA/exercise_mets.php", "{" + auth + ",\"description\":\"Walking\",\"minutes\":20,\"calories\":\"90\"}");

        progress.findViewById(R.id.activity_dashboard_btn).performClick();
        Activity exercise = next(progress);
        assertTrue(exercise instanceof com.project.mocha_patient.activity.ExerciseCaloriesStatisticsActivity);
        BarChart bars = exercise.findViewById(R.id.chart1);
        waitFor(() -> bars.getData() != null && bars.getData().getYValCount() == 1);
        // Both exercises fall on one day, so one bar of 210 + 90 = 300.
        assertEquals(300f, bars.getData().getYValueSum(), 0.01);

        progress.findViewById(R.id.sleep_dashboard_btn).performClick();
        Activity sleep = next(progress);
        assertTrue(sleep instanceof SleepTimeStatisticsActivity);
        // Sleep uses a line chart, and yesterday's single 7.5-hour entry is its only value.
        com.github.mikephil.charting.charts.LineChart line = sleep.findViewById(R.id.chart1);
        waitFor(() -> line.getData() != null && line.getData().getYValCount() == 1);
        assertEquals(7.5f, line.getData().getYValueSum(), 0.01);

        // Records each queued activity.php request so the test can count how often the
        // burned-calories screen asks for its data.
        java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
        VolleyHelperApplication.getInstance().getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/MOCHA/activity.php"))
                sent.add(request.getUrl());
        });
        progress.findViewById(R.id.tvBurnedCalories).performClick();
        Activity burned = next(progress);
        assertTrue(burned instanceof CaloriesBurnedStatisticsActivity);
        BarChart kcal = burned.findViewById(R.id.chart1);
        waitFor(() -> kcal.getData() != null && kcal.getData().getYValCount() == 2);
        // The burned chart takes the two step days from dashboard(): 250 + 90 = 340 over two bars.
        assertEquals(340f, kcal.getData().getYValueSum(), 0.01);
        assertEquals(1, sent.size()); // the first range is asked for once

        // Moving the dashboard back to yesterday brings in the 7.5 hours of sleep posted above.
        progress.findViewById(R.id.left_arrow_btn).performClick();
        waitFor(() -> text(progress, R.id.tvCompletedSleep).equals("7.5"));
    }

    @Test
    public void fitbitSignInFeedsStepsToTheDashboardAndServer() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // The Fitbit day is keyed by today's ISO date with 6543 steps and 321 kcal, values the
        // sensor screen must then show.
        server.fitbitDay(LocalDate.now().toString(), 6543, 321);
        Activity home = signIn("ann", "secret123");
        Activity sensors = fromProfile(home, R.id.btnSensors);
        assertTrue(sensors instanceof StepsActivity);
        sensors.findViewById(R.id.fitbit_switch).performClick();
        // Peeking leaves the intent queued so next() can still start the sign-in screen; the
        // intent is kept to pass the result back later.
        Intent authIntent = shadowOf(sensors).peekNextStartedActivityForResult().intent;
        Activity auth = next(sensors);
        assertTrue(auth instanceof AuthenticationActivity);
        WebView web = auth.findViewById(R.id.wvAuthorise);
        String page = shadowOf(web).getLastLoadedUrl();
        // The loaded authorise URL has its server prefix cut off to give a path, and approval is
        // appended; with redirects off, the call returns the redirect URL.
        String redirect = call(server, page.substring(server.url().length()) + "&allow=yes", null);
        // Reporting the redirect as a page start stands in for the WebView navigating there, and
        // the sign-in screen then finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        assertTrue(auth.isFinishing());
        // Robolectric does not return results by itself, so the sign-in screen's code and intent
        // are handed back by hand.
        shadowOf(sensors).receiveResult(authIntent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        waitFor(() -> text(sensors, R.id.steps_tv).equals("6543"));
        assertEquals("321", text(sensors, R.id.steps_calories_tv));

        Activity progress = fromProfile(home, R.id.progress_btn);
        // The server's step records must also show sensor "F", unlike the "L" rows posted through
        // steps().
        waitFor(() -> text(progress, R.id.tvCompletedSteps).equals("6543")
                && call(server, "/MOCHA/steps.php?username=ann&subject=ann&token=" + server.tokenFor("ann"), null).contains("\"F\""));
    }

    @Test
    public void withoutGoalsOrRecordsTheScreensSaySo() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity progress = fromProfile(signIn("ann", "secret123"), R.id.progress_btn);
        // With no goals on the server the dashboard shows this toast and leaves the steps total at
        // "0".
        waitFor(() -> ShadowToast.showedToast("No health goals records Found! Please ask your doctor to set it."));
        assertEquals("0", text(progress, R.id.tvCompletedSteps));
        progress.findViewById(R.id.diet_dashboard_btn).performClick();
        Activity diet = next(progress);
        ((com.google.android.material.tabs.TabLayout) diet.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals("0", text(diet, R.id.tvCarbsGoal)); // MACROS: no goals set reads 0
        progress.findViewById(R.id.steps_dashboard_btn).performClick();
        Activity history = next(progress);
        BarChart chart = history.findViewById(R.id.chart1);
        // With no records the chart still gets data, only with no values.
        waitFor(() -> ShadowToast.showedToast("No records Found!!!") && chart.getData() != null);
        assertEquals(0, chart.getData().getYValCount());
    }

    @Test
    public void refusedOrSwitchedOffFitbitLeavesTheServerSteps() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.fitbitDay(LocalDate.now().toString(), 6543, 321);
        steps(server, "ann", 0, 4000, 250);
        Activity home = signIn("ann", "secret123");
        Activity sensors = fromProfile(home, R.id.btnSensors);
        Switch fitbit = sensors.findViewById(R.id.fitbit_switch);
        fitbit.performClick();
        // Taking this intent off the queue means the next read sees only what was started after
        // it, so a second sign-in screen would fail the check.
        Intent authIntent = shadowOf(sensors).getNextStartedActivityForResult().intent;
        assertFalse(shadowOf(sensors).getNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(AuthenticationActivity.class.getName())); // one tap, one sign-in screen
        // a refusal comes back with an error in place of the token
        Activity auth = start(AuthenticationActivity.class, authIntent);
        WebView web = auth.findViewById(R.id.wvAuthorise);
        String redirect = call(server, shadowOf(web).getLastLoadedUrl().substring(server.url().length()) + "&allow=yes", null);
        // The fragment after '#' is replaced with an error, so the redirect carries a refusal in
        // place of a token.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect.replaceAll("#.*", "#error=access_denied"), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
        shadowOf(sensors).receiveResult(authIntent, Activity.RESULT_CANCELED, null);
        // A cancelled result turns the switch back off and resets the pedometer type to 0.
        assertFalse(fitbit.isChecked());
        waitFor(() -> ShadowToast.showedToast("Failed to get the authorization! "));
        assertEquals(0, PedometerPrefs.getType(sensors));

        // a token the Fitbit stand-in does not know: the fetch fails and the server's count stays
        FitbitTokenStore.save(sensors, new FitbitToken("ann", "stale", "STUB01", "3600", "Bearer"));
        fitbit.performClick();
        assertEquals(1, PedometerPrefs.getType(sensors));
        Activity progress = fromProfile(home, R.id.progress_btn);
        // The failed Fitbit fetch leaves the server's 4000 steps on the dashboard.
        waitFor(() -> text(progress, R.id.tvCompletedSteps).equals("4000"));
        // Switching off again shows "N/A" for steps and sets the pedometer type back to 0.
        fitbit.performClick();
        assertEquals("N/A", text(sensors, R.id.steps_tv));
        assertEquals(0, PedometerPrefs.getType(sensors));
    }
}
