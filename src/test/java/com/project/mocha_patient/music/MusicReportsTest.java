/*
 * Tests the physician's side of music therapy. Each test seeds the patient's data by posting
 * straight to the backend: reports, wellness days, music answers, questionnaires or a consent. A
 * physician then signs in, opens the patient from the patient list, and reaches each screen from
 * the report list or its options menu. Dates come from the current clock through day, so the
 * seeded entries and the expected labels use the same day offsets. Chart checks read the LineData
 * of chart1 and look values up by their x label.
 */
package com.project.mocha_patient.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.music_therapy.AssessmentScaleSettingsActivity;
import com.project.mocha_patient.music_therapy.MusicTherapyReportDetailActivity;
import com.project.mocha_patient.music_therapy.MusicTherapyReportListActivity;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MusicReportsTest extends AppTest {

    /**
     * One day in milliseconds. The long literal keeps the product in long arithmetic.
     */
    static final long DAY = 24L * 3600 * 1000;

    /**
     * Formats now plus a whole number of days. For example, day(-2, "MM/dd") gives the label for
     * two days ago.
     */
    static String day(long offset, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** ann's listening session, sent as AfterPlaylistActivity sends it. */
    void report(long dayOffset, int anxBefore, int anxAfter, int depBefore, int depAfter, String song) throws Exception {
        // Builds one session at 10:00:00 on the offset day. Every report shares completedTime 125
        // seconds, 3 songs and the comment "relaxed", which the detail check expects.
        JSONObject r = new JSONObject().put("username", "ann").put("token", server.tokenFor("ann"))
                .put("date", day(dayOffset, "MM/dd/yyyy") + " 10:00:00")
                .put("anxietyBeforeValue", anxBefore).put("anxietyAfterValue", anxAfter)
                .put("depressionBeforeValue", depBefore).put("depressionAfterValue", depAfter)
                .put("completedTime", 125).put("nameOfFirstSong", song).put("numberOfCompletedSongs", 3)
                .put("patientComments", "relaxed");
        post("music_therapy_report.php", r);
    }

    void post(String endpoint, JSONObject body) throws Exception {
        // The body makes the shared helper send a JSON POST. The reply is ignored, so a failed
        // seed shows up only in later checks.
        MusicPlaylistTest.http(server.url() + "/MOCHA/" + endpoint, null, body.toString());
    }

    /** The physician opens ann from the patient list and taps the music icon of her goals tab. */
    MusicTherapyReportListActivity openAnnsReports() throws Exception {
        // Adds the physician here, so each test must add the patient before calling this. The
        // physician signs in with the email, not the username.
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        Activity home = signIn("bob@example.com", "secret123");
        ListView patients = home.findViewById(R.id.lvPatientList);
        waitFor(() -> patients.getAdapter() != null && patients.getAdapter().getCount() > 0);
        // Opens the first row; each test adds only one patient.
        shadowOf(patients).performItemClick(0);
        Activity goals = next(home);
        waitFor(() -> goals.findViewById(R.id.ivMusicTherapy) != null);
        goals.findViewById(R.id.ivMusicTherapy).performClick();
        return (MusicTherapyReportListActivity) next(goals);
    }

    /**
     * Picks an options-menu item and returns the activity it started.
     */
    Activity fromMenu(Activity a, int item) throws Exception {
        shadowOf(a).clickMenuItem(item);
        return next(a);
    }

    static LineData chartOf(Activity a) {
        return ((LineChart) a.findViewById(R.id.chart1)).getData();
    }

    /**
     * Finds the label's index among the chart's x values and reads that entry from the given data
     * set. A label that is missing gives index -1.
     */
    static float valueOn(LineData data, int set, String label) {
        LineDataSet s = data.getDataSetByIndex(set);
        return s.getEntryForXIndex(data.getXVals().indexOf(label)).getVal();
    }

    @Test
    public void physicianReadsThePatientsReportListAndOneReport() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // Two sessions: yesterday, and today with depression after set to -1.
        report(-1, 70, 40, 60, 30, "First light");
        report(0, 50, 20, 45, -1, "Morning tune");
        MusicTherapyReportListActivity list = openAnnsReports();
        ListView rows = list.findViewById(R.id.lvMusicTherapyReport);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Position 0 must be today's report, so the list is newest first. The row view is built
        // straight from the adapter.
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("20", ((TextView) newest.findViewById(R.id.tvAnxietyAfter)).getText().toString());
        // A depression after-value of -1 hides that column in the row.
        assertEquals(View.GONE, newest.findViewById(R.id.tvDepressionAfter).getVisibility());

        shadowOf(rows).performItemClick(1);
        MusicTherapyReportDetailActivity detail = (MusicTherapyReportDetailActivity) next(list);
        assertEquals("First light", ((TextView) detail.findViewById(R.id.tvFirstSongName)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.tvNumberOfSongs)).getText().toString());
        // 125 seconds is shown as 2 minutes and 5 seconds.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tvTotalTime)).getText().toString());
        assertEquals("5", ((TextView) detail.findViewById(R.id.tvSeconds)).getText().toString());
        assertEquals("30", ((TextView) detail.findViewById(R.id.tvDepressionAfter)).getText().toString());
        assertEquals("relaxed", ((TextView) detail.findViewById(R.id.edtComments)).getText().toString());
        // The date is shown in MMM dd yyyy form, and only its start is compared because the time
        // follows.
        assertTrue(((TextView) detail.findViewById(R.id.tvDate)).getText().toString().startsWith(day(-1, "MMM dd yyyy")));
    }

    @Test
    public void anEmptyReportListSaysSo() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        MusicTherapyReportListActivity list = openAnnsReports();
        // With no reports, the list shows a toast and keeps an empty adapter.
        waitFor(() -> ShadowToast.showedToast("No record found!"));
        assertEquals(0, ((ListView) list.findViewById(R.id.lvMusicTherapyReport)).getAdapter().getCount());
    }

    @Test
    public void physicianSetsThePatientsScalesAndAtLeastOneMustStay() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        AssessmentScaleSettingsActivity scales =
                (AssessmentScaleSettingsActivity) fromMenu(openAnnsReports(), R.id.action_scale_settings);
        CheckBox depression = scales.findViewById(R.id.cbDepressionScale), anxiety = scales.findViewById(R.id.cbAnxietyScale);
        // Both scales start checked.
        waitFor(() -> depression.isChecked() && anxiety.isChecked());
        depression.setChecked(false);
        anxiety.setChecked(false);
        // Saving with neither scale checked must be refused.
        scales.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ShadowToast.showedToast("Error! Please select at least one scale for the patient"));
        anxiety.setChecked(true);
        scales.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ShadowToast.showedToast("Setting saved"));
        // A valid save sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(scales).getResultCode());

        JSONObject saved = new JSONObject(MusicPlaylistTest.http(server.url() + "/MOCHA/music_therapy_scales.php?username=ann&token="
                + server.tokenFor("ann") + "&subject=ann", null, null));
        // The backend stores the scales as 0 and 1.
        assertEquals(0, saved.getInt("enableDepressionScale"));
        assertEquals(1, saved.getInt("enableAnxietyScale"));
    }

    @Test
    public void physicianSeesTheAnxietyDepressionAndWellnessCharts() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // Reports on days -2 and 0, where today's has both depression values at -1. The wellness
        // entries are on days -1 and -3, so the two kinds of chart use different dates.
        report(-2, 70, 40, 60, 30, "a");
        report(0, 50, 20, -1, -1, "b");
        post("wellness.php", new JSONObject().put("username", "ann").put("token", server.tokenFor("ann"))
                .put("date", day(-1, "MM/dd/yyyy")).put("slepthours", "7").put("painlevel", 1).put("painReason", "")
                .put("depressionLevel", 0).put("musicAnxietyScale", 35).put("musicDepressionScale", 25));
        post("wellness.php", new JSONObject().put("username", "ann").put("token", server.tokenFor("ann"))
                .put("date", day(-3, "MM/dd/yyyy")).put("slepthours", "7").put("painlevel", 1).put("painReason", "")
                .put("depressionLevel", 0).put("musicAnxietyScale", 45).put("musicDepressionScale", 15));
        MusicTherapyReportListActivity list = openAnnsReports();
        String today = day(0, "MM/dd"), twoDaysAgo = day(-2, "MM/dd");

        Activity anxiety = fromMenu(list, R.id.action_anxiety_history);
        // The anxiety chart's x labels are the two report days, oldest first.
        waitFor(() -> chartOf(anxiety) != null && chartOf(anxiety).getXVals().size() == 2);
        LineData a = chartOf(anxiety);
        assertEquals(java.util.Arrays.asList(twoDaysAgo, today), a.getXVals());
        assertEquals("Before Playlist", a.getDataSetByIndex(0).getLabel());
        assertEquals("After Playlist", a.getDataSetByIndex(1).getLabel());
        // Set 0 holds the before-values and set 1 the after-values: 70 two days ago and 20 today.
        assertEquals(70f, valueOn(a, 0, twoDaysAgo), 0f);
        assertEquals(20f, valueOn(a, 1, today), 0f);

        Activity depression = fromMenu(list, R.id.action_depression_history);
        // today's report rated no depression, so only one day is drawn
        waitFor(() -> chartOf(depression) != null && chartOf(depression).getXVals().size() == 1);
        // Set 1, the after-values, holds 30 from the report two days ago.
        assertEquals(30f, valueOn(chartOf(depression), 1, twoDaysAgo), 0f);

        Activity progress = fromMenu(list, R.id.action_progress);
        // The progress screen's anxiety button opens the wellness chart, whose x labels come from
        // the wellness dates -3 and -1, not from report dates.
        progress.findViewById(R.id.btnAnxietyScale).performClick();
        Activity wellness = next(progress);
        waitFor(() -> chartOf(wellness) != null && chartOf(wellness).getXVals().size() == 2);
        LineData w = chartOf(wellness);
        assertEquals(java.util.Arrays.asList(day(-3, "MM/dd"), day(-1, "MM/dd")), w.getXVals());
        assertEquals("Anxiety", w.getDataSetByIndex(0).getLabel());
        assertEquals(35f, valueOn(w, 0, day(-1, "MM/dd")), 0f);
        assertEquals("Depression", w.getDataSetByIndex(1).getLabel());
        assertEquals(25f, valueOn(w, 1, day(-1, "MM/dd")), 0f);
    }

    @Test
    public void physicianReadsThePatientsMusicAnswers() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // A1_1 and A1_4 are 1, with "jazz" as the text for A1_4. A2 carries "to sleep" and A3 is
        // 0.
        post("music_questions.php", new JSONObject().put("username", "ann").put("token", server.tokenFor("ann"))
                .put("subject", "ann").put("date", day(0, "MM/dd/yyyy")).put("A1_1", 1).put("A1_2", 0).put("A1_3", 0)
                .put("A1_4", 1).put("A1_5", 0).put("A1_4_text", "jazz").put("A2", 1).put("A2_text", "to sleep").put("A3", 0));
        Activity result = fromMenu(openAnnsReports(), R.id.action_music_questions);
        TextView q1 = result.findViewById(R.id.tvAnswer1);
        waitFor(() -> q1.getText().length() > 0);
        assertTrue(q1.getText().toString(), q1.getText().toString().contains("jazz"));
        // The first answer must include the free text and span exactly two lines, matching the two
        // A1 options posted as 1.
        assertEquals(2, q1.getText().toString().split("\n").length);
        assertTrue(((TextView) result.findViewById(R.id.tvAnswer2)).getText().toString().contains("to sleep"));
        // A3 posted as 0 is shown as "No".
        assertEquals("No", ((TextView) result.findViewById(R.id.tvAnswer3)).getText().toString());
    }

    @Test
    public void physicianOpensThePatientsMoodAndExitQuestionnaires() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // One mood questionnaire dated today, with an empty answer list, plus an exit
        // questionnaire whose A4 is "More songs".
        post("music_therapy_questionniare.php", new JSONObject().put("username", "ann").put("token", server.tokenFor("ann"))
                .put("subject", "ann").put("date", day(0, "MM/dd/yyyy")).put("answers", new org.json.JSONArray()));
        post("music_therapy_exit_questionnaire.php", new JSONObject().put("username", "ann").put("token", server.tokenFor("ann"))
                .put("subject", "ann").put("A1", 2).put("A4", "More songs"));
        MusicTherapyReportListActivity reports = openAnnsReports();
        ListView dates = fromMenu(reports, R.id.action_questionnaires).findViewById(R.id.lvQuestionnaires);
        // The questionnaire list must show exactly one date row.
        waitFor(() -> dates.getAdapter().getCount() == 1);
        Activity exit = fromMenu(reports, R.id.action_exit_questionnaire);
        waitFor(() -> "More songs".equals(((TextView) exit.findViewById(R.id.edtQ4answer)).getText().toString()));
    }

    @Test
    public void physicianCountersignsThePatientsConsent() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // The patient's part is seeded with an empty signature URL. The physician fills the
        // obtaining part.
        post("e_consent.php", new JSONObject().put("username", "ann").put("token", server.tokenFor("ann")).put("subject", "ann")
                .put("participantName", "Ann Lee").put("subjectNumber", "S-17").put("allowFutureContact", 0)
                .put("patientPrintName", "ANN LEE").put("patientSignatureUrl", "").put("patientSignatureDate", day(0, "MM/dd/yyyy")));
        Activity form = fromMenu(openAnnsReports(), R.id.action_e_consent);
        waitFor(() -> "Ann Lee".equals(((TextView) form.findViewById(R.id.edtPatientName)).getText().toString()));
        ((TextView) form.findViewById(R.id.edtObtainName)).setText("Bob Smith");
        ((TextView) form.findViewById(R.id.edtObtainTitle)).setText("MD");
        form.findViewById(R.id.btnSubmitConsent).performClick();
        // Submitting without the physician's signature is refused, and after signing, a missing
        // date is refused next.
        waitFor(() -> ShadowToast.showedToast("Error! The signature is missing."));
        EConsentTest.sign(form, R.id.btnAddObtainSignature);
        form.findViewById(R.id.btnSubmitConsent).performClick();
        waitFor(() -> ShadowToast.showedToast("Error! The signature date is missing."));
        form.findViewById(R.id.btnAddObtainSignatureDate).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(day(0, "MM/dd/yyyy"), ((TextView) form.findViewById(R.id.tvObtainSignatureDate)).getText().toString());
        form.findViewById(R.id.btnSubmitConsent).performClick();
        waitFor(() -> ShadowToast.showedToast("Submitted successfully!"));

        JSONObject saved = new JSONObject(MusicPlaylistTest.http(server.url() + "/MOCHA/e_consent.php?username=ann&token="
                + server.tokenFor("ann") + "&subject=ann", null, null));
        assertEquals("MD", saved.getString("obtainTitle"));
        // The physician's signature must have been uploaded to the test server.
        assertTrue(saved.getString("obtainSignatureUrl").startsWith(server.url()));
        assertEquals(day(0, "MM/dd/yyyy"), saved.getString("obtainSignatureDate"));
        // The patient's fields must be kept when the physician's part is submitted.
        assertEquals("Ann Lee", saved.getString("participantName"));
    }
}
