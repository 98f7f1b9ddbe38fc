/*
 * Exercises the physician side of the app against the stub server. It covers the patient list with
 * search, program filter and pull-to-refresh, and a patient's workspace with goals, priority and
 * daily progress. It also covers chat history, profile editing, groups, and the diet and exercise
 * compliance screens. people seeds three patients, two of them in a program created here and one
 * in program 0, plus a physician with a first name; home signs the physician in and waits until
 * all three patients are listed. Tests act through small helpers that click a menu item or dialog
 * button and then idle the main looper. They read rows by building adapter views and check results
 * either in the views or by querying the server with get and post.
 */
package com.project.mocha_patient.physician_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.activity.ExerciseMonthlyScheduleActivity;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.fooddiary.FoodDiaryActivity;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.message.IndividualMsgActivity;
import com.project.mocha_patient.physical.RankingActivity;
import com.project.mocha_patient.progress.ProgressTest;
import com.project.mocha_patient.progress.SleepTimeStatisticsActivity;
import com.project.mocha_patient.progress.StepsHistoryActivity;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhysicianJobsTest extends AppTest {

    /**
     * GET helper: no body is sent, and the reply must be a single JSON object.
     */
    private JSONObject get(String path) throws Exception {
        return new JSONObject(ProgressTest.call(server, path, null));
    }

    /**
     * Wraps the given JSON members in an object that also carries the user's name and session
     * token, so json must be comma-separated members without braces.
     */
    private String post(String user, String path, String json) throws Exception {
        return ProgressTest.call(server, path, "{\"username\":\"" + user + "\",\"token\":\"" + server.tokenFor(user) + "\"," + json + "}");
    }

    /**
     * Adds a patient with the shared password, then writes the first name, last name and program
     * id into the record returned by addUser.
     */
    private void patient(String name, String first, String last, int program) {
        server.addUser(name, "secret123", name + "@example.com", MochaStubServer.PATIENT)
                .putAll(new java.util.HashMap<String, Object>() {{
                    put("firstname", first);
                    put("lastname", last);
                    put("programId", program);
                }});
    }

    /** ann (General), bea and cid (Knee) and physician drbob, signed in; returns the physician home. */
    private Activity physicianHome() throws Exception {
        people();
        return home();
    }

    private void people() {
        // addProgram returns the new program's id, while program 0 is the one the list is expected
        // to name General.
        int knee = server.addProgram("Knee");
        patient("ann", "Ann", "Lee", 0);
        patient("bea", "Bea", "Moss", knee);
        patient("cid", "Cid", "Moss", knee);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN).put("firstname", "Bob");
    }

    private Activity home() throws Exception {
        Activity home = signIn("drbob", "secret123");
        // The list loads asynchronously, so tests wait for all three patients before touching it.
        waitFor(() -> list(home, R.id.lvPatientList).getCount() == 3);
        return home;
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the ListView's children, which
     * need not be laid out in a test.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Clicks an options-menu item and runs the main looper, so posted work such as a dialog or an
     * activity start happens before returning.
     */
    private static Activity menu(Activity a, int id) throws Exception {
        shadowOf(a).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Idles first so a dialog shown from a posted task exists; the latest dialog is returned,
     * which is an older one if none was just shown.
     */
    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types into the shared input field of the dialog and confirms with the positive button.
     */
    private static void save(AlertDialog d, String input) {
        ((EditText) d.findViewById(R.id.input_edit_text)).setText(input);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a patient of the list and returns that patient's workspace. */
    private Activity open(Activity home, String name) throws Exception {
        // Matches each row's username label; the position and id passed to the click are both the
        // row index, and no match fails the test.
        ListView patients = list(home, R.id.lvPatientList);
        for (int i = 0; i < patients.getCount(); i++) {
            if (text(row(patients, i), R.id.patient_username).equals(name)) {
                patients.performItemClick(row(patients, i), i, i);
                return next(home);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void patientListSearchesAndRefreshesBySwipe() throws Exception {
        Activity home = physicianHome();
        ListView patients = list(home, R.id.lvPatientList);
        ((EditText) home.findViewById(R.id.edtSearch)).setText("MOSS");
        // Search ignores case and matches last names, so MOSS keeps the two Moss patients.
        assertEquals(2, patients.getCount());
        ((EditText) home.findViewById(R.id.edtSearch)).setText("ann");
        assertEquals(1, patients.getCount());
        assertEquals("Ann Lee", text(row(patients, 0), R.id.patient_name_tv));
        assertEquals("General", text(row(patients, 0), R.id.tvProgramName));

        // A third Moss patient is added on the server only, so the list can show it only after a
        // refresh.
        patient("dan", "Dan", "Moss", 0);
        ((EditText) home.findViewById(R.id.edtSearch)).setText("moss");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it to
        // fire the refresh as a user's pull would.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh(); // the user's pull
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, patients.getCount()); // the reloaded list, still searched
    }

    @Test
    public void programFilterKeepsOnlyThatProgramAndCombinesWithSearch() throws Exception {
        Activity home = physicianHome();
        ListView patients = list(home, R.id.lvPatientList);
        menu(home, R.id.btnProgram);
        AlertDialog choose = dialog();
        // Item 2 of the program dialog is the program created in people, and picking it leaves
        // that program's two patients.
        assertEquals("Knee", choose.getListView().getAdapter().getItem(2));
        shadowOf(choose).clickOnItem(2);
        assertEquals(2, patients.getCount());
        assertEquals("Knee", text(row(patients, 0), R.id.tvProgramName));
        ((EditText) home.findViewById(R.id.edtSearch)).setText("cid");
        assertEquals(1, patients.getCount());
        ((EditText) home.findViewById(R.id.edtSearch)).setText("ann");
        // The filter and the search combine: the program keeps two patients, and a search for a
        // patient outside it leaves none.
        assertEquals(0, patients.getCount());
        menu(home, R.id.btnProgram);
        // Item 0 lifts the program filter, bringing back the single match for the search that is
        // still in place.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(1, patients.getCount());
    }

    @Test
    public void workspaceEditsAndSavesGoalsAndPriority() throws Exception {
        Activity home = physicianHome();
        FragmentActivity ws = (FragmentActivity) open(home, "ann");
        assertTrue(ws instanceof PatientHomeActivity);
        // The workspace is a three-page pager, and its goal buttons sit on the first page.
        assertEquals(3, ((ViewPager) ws.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        assertEquals("Ann Lee", text(ws.getWindow().getDecorView(), R.id.tvFullName));

        ws.findViewById(R.id.protein_goal_btn).performClick();
        save(dialog(), "95");
        ws.findViewById(R.id.steps_goal_btn).performClick();
        save(dialog(), "9000");
        assertEquals("95", text(ws.getWindow().getDecorView(), R.id.tvProteinGoal));
        ws.findViewById(R.id.sleep_goal_btn).performClick();
        save(dialog(), "25"); // hours a day: only 0..24
        waitFor(() -> ShadowToast.showedToast("Input Error! the range of slept hours should be [0, 24]"));
        ws.findViewById(R.id.sleep_goal_btn).performClick();
        save(dialog(), "30.5"); // a decimal is checked too
        // The rejected value must not replace the shown sleep goal.
        assertTrue(!"30.5".equals(text(ws.getWindow().getDecorView(), R.id.tvSleepGoal)));
        ws.findViewById(R.id.sleep_goal_btn).performClick();
        save(dialog(), "8");
        // Goals reach the server only when the menu save runs, and each edited value is then
        // stored as a string.
        menu(ws, R.id.save_btn);
        waitFor(() -> ShadowToast.showedToast("Changes saved..."));
        JSONObject goals = get("/MOCHA/plansetting.php?username=drbob&patient_username=ann&token=" + server.tokenFor("drbob"));
        assertEquals("95", goals.getString("proteinGoal"));
        assertEquals("9000", goals.getString("steps"));
        assertEquals("8", goals.getString("sleepPerWeek"));

        ws.findViewById(R.id.lyChangePriority).performClick();
        AlertDialog priority = dialog();
        ((RatingBar) priority.findViewById(R.id.rbPriorityRating)).setRating(4);
        // Four stars must show on the workspace rating and be stored on the patient, read as the
        // first item of the physician's user list.
        priority.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RatingBar shown = ws.findViewById(R.id.patientRating);
        waitFor(() -> shown.getRating() == 4f);
        assertEquals(4, get("/MOCHA/userlist.php?username=drbob&token=" + server.tokenFor("drbob") + "&count=300&pageIndex=1&type=PATIENT")
                .getJSONArray("itemarray").getJSONObject(0).getInt("rating"));
    }

    /** Under a German locale, as the day's decimal totals must still draw. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void dailyProgressMovesBetweenDaysAndOpensEachScreen() throws Exception {
        // Goals are posted as the patient before the physician signs in, so the workspace reads
        // them on its first load.
        people();
        post("ann", "/MOCHA/plansetting.php", "\"patient_username\":\"ann\",\"steps\":\"8000\",\"netGainCaloriesGoal\":\"2000\","
                + "\"burnedCaloriesPerWeek\":\"500\",\"sleepPerWeek\":\"8\",\"proteinGoal\":\"90\",\"carbsGoal\":\"200\",\"fatGoal\":\"60\"");
        Activity home = home();
        // Steps for today and yesterday have distinct totals, so moving one day back must show a
        // different count.
        ProgressTest.steps(server, "ann", 0, 4000, 250);
        ProgressTest.steps(server, "ann", 1, 1500, 90);
        Activity ws = open(home, "ann");
        ((ViewPager) ws.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        View root = ws.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tvCompletedSteps).equals("4000") && text(root, R.id.tvStepsGoal).equals("8000"));
        ws.findViewById(R.id.left_arrow_btn).performClick();
        waitFor(() -> text(root, R.id.tvCompletedSteps).equals("1500"));

        // targets and buttons pair by index, so each button must start the activity at the same
        // position in the other array.
        Class<?>[] targets = {FoodDiaryActivity.class, StepsHistoryActivity.class, ExerciseMonthlyScheduleActivity.class,
                SleepTimeStatisticsActivity.class, WellnessMainActivity.class};
        int[] buttons = {R.id.diet_dashboard_btn, R.id.steps_dashboard_btn, R.id.activity_dashboard_btn,
                R.id.sleep_dashboard_btn, R.id.wellness_dashboard_btn};
        for (int i = 0; i < buttons.length; i++) {
            ws.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // start caused by its own click.
            Intent started = shadowOf(ws).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aDayThatFailsToLoadAfterTheWorkspaceClosedIsDropped() throws Exception {
        people();
        Activity home = home();
        ListView patients = list(home, R.id.lvPatientList);
        patients.performItemClick(row(patients, 0), 0, 0);
        // Built through a controller so the test can drive pause, stop and destroy itself; the
        // intent is the one the row click started.
        ActivityController<PatientHomeActivity> ws = Robolectric.buildActivity(PatientHomeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // With no plan set for this patient, the steps goal is expected to show 10000.
        waitFor(() -> text(ws.get().getWindow().getDecorView(), R.id.tvStepsGoal).equals("10000"));
        // Stopping the server makes the previous day's load fail, and the workspace is destroyed
        // before that failure comes back. The sleep and the idle let the failure arrive, and the
        // test passes if handling it throws nothing.
        server.stop();
        ws.get().findViewById(R.id.left_arrow_btn).performClick();
        ws.pause().stop().destroy();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wellnessShowsThePatientsPainOfTheDay() throws Exception {
        people();
        // The patient's sleep, pain level, pain reason and depression level are posted for today.
        post("ann", "/MOCHA/wellness.php", "\"date\":\"" + AppUtils.dateStringAfterDays(0) + "\",\"slepthours\":\"7\","
                + "\"painlevel\":2,\"painReason\":\"Sore knee\",\"depressionLevel\":40,\"musicAnxietyScale\":0,\"musicDepressionScale\":0");
        Activity ws = open(home(), "ann");
        ((ViewPager) ws.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ws.findViewById(R.id.wellness_dashboard_btn).performClick();
        Activity wellness = next(ws);
        waitFor(() -> text(wellness.getWindow().getDecorView(), R.id.patient_reason_msg_tv).equals("Sore knee"));
        // Depression is shown as the number followed by a space and further text.
        assertTrue(text(wellness.getWindow().getDecorView(), R.id.tvDepression).startsWith("40 "));
    }

    @Test
    public void contactTabOpensMessagesAndRanking() throws Exception {
        Activity ws = open(physicianHome(), "ann");
        ((ViewPager) ws.findViewById(R.id.home_viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ws.findViewById(R.id.message_btn).performClick();
        assertEquals(IndividualMsgActivity.class.getName(), shadowOf(ws).getNextStartedActivity().getComponent().getClassName());
        ws.findViewById(R.id.rank_btn).performClick();
        assertEquals(RankingActivity.class.getName(), shadowOf(ws).getNextStartedActivity().getComponent().getClassName());

        // the patient's reminders, not the physician's own
        post("drbob", "/MOCHA/reminder/individual.php", "\"subject\":\"ann\",\"msg_content\":\"Ice the knee\",\"location\":\"Home\","
                + "\"msg_date\":\"" + AppUtils.dateStringAfterDays(1) + "\",\"time\":\"10:00:00\"");
        // The reminders screen must list the one reminder posted for the patient.
        ws.findViewById(R.id.reminders_btn).performClick();
        ListView reminders = list(next(ws), R.id.lvReminders);
        waitFor(() -> reminders.getAdapter().getCount() == 1);
    }

    @Test
    public void chatHistoryMarksUnreadConversationsAndDeletesOne() throws Exception {
        people();
        String today = AppUtils.dateStringAfterDays(0);
        android.content.ContentResolver db = RuntimeEnvironment.getApplication().getContentResolver();
        // Two chat records are written to local storage before sign-in: an image message with 2
        // unread and a text message with 0 unread.
        ChattingHistoryRecord.saveOrUpdate(db, new ChattingHistoryRecord("ann", "", "http://x/p.jpg", "MSG_IMAGE", today, "10:00:00", 2));
        ChattingHistoryRecord.saveOrUpdate(db, new ChattingHistoryRecord("bea", "", "See you", "MSG_TEXT", today, "09:00:00", 0));
        Activity home = home();
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        ListView chats = list(home, R.id.listView);
        waitFor(() -> chats.getAdapter() != null && chats.getCount() == 2);
        // An image message shows a placeholder label instead of its content, and a non-zero unread
        // count shows the new-message mark.
        assertEquals("[IMAGE]", text(row(chats, 0), R.id.content_tv));
        assertEquals("10:00:00", text(row(chats, 0), R.id.time_tv));
        assertEquals(View.VISIBLE, row(chats, 0).findViewById(R.id.ivNewMsg).getVisibility());
        assertEquals(View.INVISIBLE, row(chats, 1).findViewById(R.id.ivNewMsg).getVisibility());
        // Long-pressing the second row and confirming deletes that conversation, leaving only the
        // first.
        chats.getOnItemLongClickListener().onItemLongClick(chats, row(chats, 1), 1, 1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> chats.getCount() == 1 && text(row(chats, 0), R.id.name_tv).equals("ann"));
    }

    @Test
    public void profileEditsNameGenderPhotoAndSignsOut() throws Exception {
        Activity home = physicianHome();
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(2);
        View root = home.getWindow().getDecorView();
        // The profile is the third pager page, and it shows the physician's first name once
        // loaded.
        waitFor(() -> text(root, R.id.tvFirstName).equals("Bob"));
        home.findViewById(R.id.lyFirstName).performClick();
        save(dialog(), "Robert");
        waitFor(() -> ShadowToast.showedToast("Changes saved..."));
        home.findViewById(R.id.lyGender).performClick();
        AlertDialog gender = dialog();
        RadioButton female = gender.findViewById(R.id.radio_female);
        female.setChecked(true);
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gender is saved as the label text of the chosen radio button, so the server value is
        // compared with that text.
        waitFor(() -> get("/MOCHA/profile.php?username=drbob&subject=drbob&token=" + server.tokenFor("drbob"))
                .getString("gender").equals(female.getText().toString()));
        assertEquals("Robert", get("/MOCHA/profile.php?username=drbob&subject=drbob&token=" + server.tokenFor("drbob")).getString("firstname"));

        // The third fragment is the profile page, and its context item with id 1 starts an
        // activity for a result.
        Fragment profile = ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(2);
        profile.onContextItemSelected(new RoboMenuItem(1));
        Intent take = shadowOf(home).getNextStartedActivityForResult().intent;
        // A 4x4 bitmap under the data extra is handed back as that result; the profile image on
        // the server must then point under /upload/files/.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(take, Activity.RESULT_OK, photo);
        waitFor(() -> get("/MOCHA/profile.php?username=drbob&subject=drbob&token=" + server.tokenFor("drbob"))
                .getString("headImage").contains("/upload/files/"));

        home.findViewById(R.id.lyChangePassword).performClick();
        assertEquals("com.project.mocha_patient.account_setting.ChangePasswordActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Signing out must finish home and open the login screen.
        home.findViewById(R.id.sign_out).performClick();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createGroupThenMessageIt() throws Exception {
        Activity home = physicianHome();
        Activity create = next(menu(home, R.id.btnAddGroup));
        ((EditText) create.findViewById(R.id.edtGroupDescription)).setText("Knee class");
        Activity pick = next(menu(create, R.id.next_btn));
        ListView patients = list(pick, R.id.lvPatientList);
        waitFor(() -> patients.getCount() == 3);
        ((CheckBox) row(patients, 0).findViewById(R.id.cbSelectedPatient)).performClick();
        ((CheckBox) row(patients, 2).findViewById(R.id.cbSelectedPatient)).performClick();
        // Rows 0 and 2 of the unfiltered list are ticked, matching the two members asserted below.
        Activity chat = next(menu(pick, R.id.save_btn));
        assertTrue(chat instanceof GroupMsgActivity);
        assertEquals("Knee class", chat.getTitle().toString());
        // The group name is not typed by the user, so it is read from the chat screen's intent
        // before members are queried.
        String group = chat.getIntent().getStringExtra("GroupName");
        JSONObject members = get("/MOCHA/group.php?username=drbob&token=" + server.tokenFor("drbob") + "&groupName=" + group);
        assertEquals("[{\"username\":\"ann\"},{\"username\":\"cid\"}]", members.getJSONArray("itemArray").toString());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Class at 5pm");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> list(chat, R.id.listview).getCount() == 1);
        // The message is fetched from a member's side to show that it reached the group on the
        // server.
        assertEquals("Class at 5pm", get("/MOCHA/message/group_msg.php?username=ann&token=" + server.tokenFor("ann") + "&groupName="
                + group + "&date=now&time=now&count=50").getJSONArray("itemarray").getJSONObject(0).getString("msg_content"));
    }

    /** Members hidden by the search text stay members; only unticked ones are removed. */
    @Test
    public void modifyingMembersKeepsThoseHiddenBySearch() throws Exception {
        physicianHome();
        // The group is created straight on the server with two members, and the chat screen is
        // started with the extras it reads.
        post("drbob", "/MOCHA/group.php", "\"action\":\"CREATE\",\"groupName\":\"g1\",\"Description\":\"Walkers\",\"headImg\":\"\","
                + "\"programId\":0,\"itemArray\":[{\"username\":\"ann\"},{\"username\":\"bea\"}],\"totalCount\":2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMsgActivity.class).putExtra("GroupName", "g1")
                .putExtra("GroupDescription", "Walkers").putExtra("HeadImage", "");
        Activity chat = start(GroupMsgActivity.class, intent);
        Activity pick = next(menu(chat, R.id.modify_btn));
        assertEquals("Modify Patients", pick.getTitle().toString());
        ListView patients = list(pick, R.id.lvPatientList);
        // Waits until the list has loaded and the existing member in the second row shows ticked.
        waitFor(() -> patients.getCount() == 3 && ((CheckBox) row(patients, 1).findViewById(R.id.cbSelectedPatient)).isChecked());
        ((EditText) pick.findViewById(R.id.edtSearch)).setText("moss");
        assertEquals(2, patients.getCount());
        ((CheckBox) row(patients, 0).findViewById(R.id.cbSelectedPatient)).performClick(); // bea off
        ((CheckBox) row(patients, 1).findViewById(R.id.cbSelectedPatient)).performClick(); // cid on
        menu(pick, R.id.save_btn);
        // Saving asks for confirmation. Afterwards the server must list the member hidden by the
        // search plus the newly ticked one.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String url = "/MOCHA/group.php?username=drbob&token=" + server.tokenFor("drbob") + "&groupName=g1";
        waitFor(() -> get(url).getJSONArray("itemArray").toString().equals("[{\"username\":\"ann\"},{\"username\":\"cid\"}]"));
    }

    @Test
    public void dietComplianceListsPatientsAndChartsOneInColours() throws Exception {
        people();
        // Only a calorie goal is set, so today's 2500 is over the 2000 goal and yesterday's 1950
        // is under it.
        post("ann", "/MOCHA/plansetting.php", "\"patient_username\":\"ann\",\"netGainCaloriesGoal\":\"2000\"");
        post("ann", "/MOCHA/fooddiary.php", "\"date\":\"" + AppUtils.dateStringAfterDays(0) + "\",\"foodName\":\"Feast\",\"calories\":2500");
        post("ann", "/MOCHA/fooddiary.php", "\"date\":\"" + AppUtils.dateStringAfterDays(-1) + "\",\"foodName\":\"Meal\",\"calories\":1950");
        Activity home = home();
        Activity all = next(menu(home, R.id.btnDietCompliance));
        ListView rows = list(all, R.id.lvPatientList);
        waitFor(() -> rows.getCount() == 3);
        // The period starts at 30 days, and item 0 of the period dialog sets it to 7.
        assertEquals("30", text(all.getWindow().getDecorView(), R.id.tvPeriod));
        all.findViewById(R.id.lyChangePeriod).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("7", text(all.getWindow().getDecorView(), R.id.tvPeriod));
        // 14.3% is one compliant day in seven (1 / 7 = 0.143), matching the single day under the
        // goal.
        waitFor(() -> rows.getCount() == 3 && text(row(rows, 0), R.id.tvCompliance).equals("14.3%"));
        assertEquals("ann", text(row(rows, 0), R.id.tvUserName));

        rows.performItemClick(row(rows, 0), 0, 0);
        Activity one = next(all);
        BarChart chart = one.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 2);
        BarDataSet bars = chart.getData().getDataSetByIndex(0);
        // The last bar is today's 2500, which is over the goal and drawn red; the earlier day must
        // not be red.
        assertEquals(2500f, bars.getYValForXIndex(bars.getEntryCount() - 1), 0.01);
        assertEquals(Color.RED, bars.getColor(bars.getEntryCount() - 1));
        assertTrue(bars.getColor(0) != Color.RED);
    }

    @Test
    public void exerciseComplianceListsPatientsThenDaysThenOneDaysExercises() throws Exception {
        Activity home = physicianHome();
        String today = AppUtils.dateStringAfterDays(0);
        // Two exercises are assigned for today and the patient marks one done, giving 1 of 2 =
        // 50.0% compliance.
        post("drbob", "/MOCHA/exercise_list.php", "\"subject\":\"ann\",\"date\":\"" + today + "\",\"kind\":\"regular\",\"name\":\"Walking\",\"minutes\":30");
        post("drbob", "/MOCHA/exercise_list.php", "\"subject\":\"ann\",\"date\":\"" + today + "\",\"kind\":\"video\",\"name\":\"Chair yoga\","
                + "\"content\":\"Stretch\",\"videoUrl\":\"https://www.youtube.com/watch?v=abc123XYZ\"");
        post("ann", "/MOCHA/exercise_list.php", "\"subject\":\"ann\",\"action\":\"DONE\",\"date\":\"" + today + "\",\"name\":\"Walking\"");
        Activity all = next(menu(home, R.id.btnExercieseCompliance));
        ListView rows = list(all, R.id.lvPatientList);
        waitFor(() -> rows.getCount() == 3);
        assertEquals("50.0%", text(row(rows, 0), R.id.tvCompliance));

        rows.performItemClick(row(rows, 0), 0, 0);
        Activity one = next(all);
        ListView days = list(one, R.id.lvComplianceList);
        waitFor(() -> days.getAdapter() != null && days.getCount() == 1);
        assertEquals("50.0%", text(one.getWindow().getDecorView(), R.id.tvCompliance));
        assertEquals(today, text(row(days, 0), R.id.tvDate));
        // overall under 80% is red; a day with half its exercises done counts as compliant (green)
        assertEquals(Color.RED, ((TextView) one.findViewById(R.id.tvCompliance)).getCurrentTextColor());
        // The day row's progress bar shows the same half as a whole percent, 50.
        assertEquals(50, ((com.dinuscxj.progressbar.CircleProgressBar) row(days, 0).findViewById(R.id.tvComplianceRate)).getProgress());
        assertEquals(Color.GREEN, ((android.graphics.drawable.ColorDrawable) row(days, 0)
                .findViewById(R.id.tvComplianceStatusColorBar).getBackground()).getColor());

        days.performItemClick(row(days, 0), 0, 0);
        Activity day = next(one);
        RecyclerView exercises = day.findViewById(R.id.rcvExerciseList);
        // The day screen must list both of that day's exercises.
        waitFor(() -> exercises.getAdapter() != null && exercises.getAdapter().getItemCount() == 2);
    }
}
