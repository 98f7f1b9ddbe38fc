/*
 * Drives the patient's exercise screens end to end against the server that AppTest provides. Each
 * test registers users, has physician drbob prescribe exercises for today through the same
 * endpoint the app calls, signs patient ann in and walks from her profile tab into the weekly
 * schedule. From there it follows clicks screen by screen, checking the started activities, their
 * intent extras, the views they show and finally what the server reports as logged.
 */
package com.project.mocha_patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.progress.ProgressTest;
import com.project.mocha_patient.virtual_class.DraggableBaseGoogleYoutubePlayerActivity;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest extends AppTest {

    /**
     * Posts one prescription for today as physician drbob, with ann as the subject. The extra
     * argument is spliced raw after the name field, so it must be one or more complete JSON
     * key/value pairs with no leading or trailing comma, for example "\"minutes\":30".
     */
    private void prescribe(String kind, String name, String extra) throws Exception {
        ProgressTest.call(server, "/MOCHA/exercise_list.php", "{\"username\":\"drbob\",\"token\":\"" + server.tokenFor("drbob")
                + "\",\"subject\":\"ann\",\"date\":\"" + AppUtils.dateStringAfterDays(0) + "\",\"kind\":\"" + kind
                + "\",\"name\":\"" + name + "\"," + extra + "}");
    }

    @Test
    public void weeklySchedulePlaysAPrescribedVideo() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        // The click at position 0 below expects this video prescription to be the first row of the
        // schedule.
        prescribe("video", "Chair yoga", "\"content\":\"Gentle stretches\",\"videoUrl\":\"https://www.youtube.com/watch?v=abc123XYZ\"");
        prescribe("regular", "Walking", "\"minutes\":30");
        Activity week = ProgressTest.fromProfile(signIn("ann", "secret123"), R.id.exercise_btn);
        assertTrue(week instanceof ExerciseWeeklyScheduleActivity);
        RecyclerView list = week.findViewById(R.id.rcvExerciseList);
        // Both prescriptions must be fetched and bound into the adapter before any row is touched.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its view holders only during layout, so without measuring it and
        // laying it out at a fixed 480 by 800 size, findViewHolderForAdapterPosition would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity player = next(week);
        assertTrue(player instanceof DraggableBaseGoogleYoutubePlayerActivity);
        // The player receives only the id from the watch URL's v parameter, not the whole URL, and
        // the prescription name as its title.
        assertEquals("abc123XYZ", player.getIntent().getStringExtra("YoutubeVideoId"));
        assertEquals("Chair yoga", player.getIntent().getStringExtra("Title"));
    }

    @Test
    public void pickedExerciseIsLoggedForTodayChartedAndRecent() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT).put("weight", 154);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        prescribe("regular", "Walking", "\"minutes\":30");

        Activity week = ProgressTest.fromProfile(signIn("ann", "secret123"), R.id.exercise_btn);
        RecyclerView list = week.findViewById(R.id.rcvExerciseList);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity tabs = next(week);
        assertTrue(tabs instanceof ExerciseTabsActivity);
        // nothing recent yet: the exercise is picked from the list of all exercises
        waitFor(() -> tabs.findViewById(android.R.id.list) != null && ((ListView) tabs.findViewById(android.R.id.list)).getCount() > 3);
        ListView all = tabs.findViewById(android.R.id.list);
        // Row 3 of the full list is the stationary bicycling entry asserted below; getView builds
        // a real row view so the click carries it.
        all.performItemClick(all.getAdapter().getView(3, null, all), 3, 3);
        Activity picker = next(tabs);
        assertTrue(picker instanceof CardioExercisePickerActivity);
        assertEquals("Bicycling, stationary, moderate effort", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) picker.findViewById(R.id.edtMinutes)).setText("30");
        // Read only after the minutes are entered, so the captured figure is the one the screen
        // shows for 30 minutes; the server's reply for today must contain exactly this value under
        // "calories".
        String kcal = ((TextView) picker.findViewById(R.id.tvCalories)).getText().toString();
        shadowOf(picker).clickMenuItem(R.id.save_btn);
        // The server is queried only once the picker has started finishing, so the save has been
        // sent by then.
        waitFor(picker::isFinishing);
        String today = AppUtils.dateStringAfterDays(0);
        assertTrue(ProgressTest.call(server, "/MOCHA/exercise_activity.php?username=ann&token=" + server.tokenFor("ann")
                + "&sDate=" + today + "&eDate=" + today, null).contains("\"calories\":" + kcal));

        // then it is recent, and picked from there it opens the picker again
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The same schedule row now opens the tabs again, and this time the recent list holds
        // exactly the one exercise just logged.
        Activity again = next(week);
        ListView recent = again.findViewById(R.id.my_cardio_list);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1);
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        // Picking that recent entry reopens the picker on the same exercise.
        assertEquals("Bicycling, stationary, moderate effort", ((TextView) next(again).findViewById(R.id.tvTitle)).getText().toString());
    }
}
