/*
 * Robolectric tests of the wellness page of the home pager, with and without music therapy. post
 * sends wellness data or scale settings to the server under the patient's token. savedToday finds
 * today's stored wellness row, and alert waits for a SweetAlertDialog with a given title. The
 * first test browses a seeded day, enters pain, reason and slept hours through a picker, saves,
 * and opens the pain help. The second test checks that scale settings hide the anxiety scale and
 * that saving today offers a playlist carrying the depression value.
 */
package com.project.mocha_patient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.HealthFragment;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.music_therapy.SpotifyRemotePlayerActivity;
import com.project.mocha_patient.myplan.PainLevelHelpActivity;
import com.project.mocha_patient.myplan.SleepTimePickerActivity;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeWellnessTest extends AppTest {

    /**
     * Today's date in the app's own format, so it matches the app's toasts and the stored rows.
     */
    private static final String TODAY = AppUtils.dateStringAfterDays(0);

    /**
     * Every request names the patient as both user and subject and uses a fresh token; json holds
     * the remaining members without braces and is joined after a comma.
     */
    private void post(String path, String json) throws Exception {
        String token = server.tokenFor("ann");
        HomeScreens.send(server.url() + "/MOCHA/" + path, "POST",
                "{\"username\":\"ann\",\"subject\":\"ann\",\"token\":\"" + token + "\"," + json + "}");
    }

    /**
     * Scans the patient's stored wellness rows for today's date; null means nothing has been saved
     * yet, which the tests poll for.
     */
    private Map<String, Object> savedToday() {
        for (Map<String, Object> row : server.stored("wellness", "ann")) {
            if (TODAY.equals(row.get("date"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Polls until the newest dialog is a SweetAlertDialog with exactly this title, so an earlier
     * dialog with another title does not end the wait.
     */
    private static SweetAlertDialog alert(String title) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Without music therapy: a saved day is shown, and pain, reason and slept hours are entered and saved. */
    @Test
    public void showsADayAndSavesPainReasonAndSleep() throws Exception {
        // Setting musicTherapyEnabled to 0 on the seeded account runs the page without music
        // therapy.
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT).put("musicTherapyEnabled", 0);
        // Yesterday's row is seeded so that the left arrow has a day to show, with 6.5 slept
        // hours, pain 2 and reason back.
        post("wellness.php", "\"date\":\"" + AppUtils.dateStringAfterDays(-1) + "\",\"slepthours\":\"6.5\",\"painlevel\":2,"
                + "\"painReason\":\"back\",\"depressionLevel\":0,\"musicDepressionScale\":-1,\"musicAnxietyScale\":-1");
        FragmentActivity home = (FragmentActivity) signIn("ann", "secret123");
        View v = HomeScreens.page(home, HealthFragment.class).getView();
        TextView slept = v.findViewById(R.id.tvSleptHours);
        EditText reason = v.findViewById(R.id.tvPainReason);
        // Today has no row yet, so the page reports that in a toast naming today.
        waitFor(() -> ShadowToast.showedToast("No wellness data found on " + TODAY + "!"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyOldMoodlayout).getVisibility());

        // The left arrow steps back one day to the seeded row; the right arrow then returns to
        // today, where slept hours read 0.
        v.findViewById(R.id.left_arrow_btn).performClick();
        waitFor(() -> "6.5".equals(slept.getText().toString()));
        assertEquals("back", reason.getText().toString());
        assertTrue(v.findViewById(R.id.painBtn2).isSelected());
        v.findViewById(R.id.right_arrow_btn).performClick();
        waitFor(() -> "0".equals(slept.getText().toString()));

        // Pain buttons act as a single choice: selecting 4 clears the earlier selection of 2.
        v.findViewById(R.id.painBtn4).performClick();
        assertTrue(v.findViewById(R.id.painBtn4).isSelected());
        assertFalse(v.findViewById(R.id.painBtn2).isSelected());
        reason.setText("knee");
        v.findViewById(R.id.lyChangeSleptHours).performClick();
        // The sleep picker is started for a result and receives the current hours, 0, as a string
        // extra.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("0", pick.intent.getStringExtra("SleptHours"));
        SleepTimePickerActivity picker = start(SleepTimePickerActivity.class, pick.intent);
        ((NumberPicker) picker.findViewById(R.id.npHours)).setValue(7);
        ((NumberPicker) picker.findViewById(R.id.npMinutes)).setValue(30);
        // Seven hours and 30 minutes come back as the decimal 7.5 once the result is delivered to
        // the home screen by hand.
        shadowOf(picker).clickMenuItem(R.id.save_btn);
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("7.5", slept.getText().toString());

        v.findViewById(R.id.btnSaveMood).performClick();
        // A dialog about a zero scale value has to be confirmed before the save continues.
        alert("Scale value is 0").findViewById(R.id.confirm_button).performClick();
        // The save is asynchronous, so the test polls the server for today's row before reading
        // it.
        waitFor(() -> savedToday() != null);
        Map<String, Object> row = savedToday();
        // The stored pain level may come back as any Number type, so it is compared through
        // intValue.
        assertEquals(4, ((Number) row.get("painlevel")).intValue());
        assertEquals("knee", row.get("painReason"));
        assertEquals("7.5", row.get("slepthours"));
        waitFor(() -> ShadowToast.showedToast("Changes saved..."));

        v.findViewById(R.id.pain_help_btn).performClick();
        Activity help = next(home);
        assertTrue(help instanceof PainLevelHelpActivity);
        assertEquals("Pain Levels Help", help.getTitle().toString());
    }

    /** With music therapy: the server's scale settings hide a scale, and saving today offers the playlist. */
    @Test
    public void scaleSettingsHideAScaleAndSavingTodayOffersThePlaylist() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        // The depression scale is enabled and the anxiety scale disabled; posting this before
        // sign-in lets the page read these settings as it loads.
        post("music_therapy_scales.php", "\"enableDepressionScale\":1,\"enableAnxietyScale\":0");
        FragmentActivity home = (FragmentActivity) signIn("ann", "secret123");
        View v = HomeScreens.page(home, HealthFragment.class).getView();
        // The scale settings arrive after the page is built, so the test waits for the anxiety
        // scale to be hidden.
        waitFor(() -> v.findViewById(R.id.lyAnxietyScale).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyDepressionScale).getVisibility());
        waitFor(() -> ShadowToast.showedToast("No wellness data found on " + TODAY + "!"));

        ((SeekBar) v.findViewById(R.id.depressionSeekBar)).setProgress(70);
        // Moving the seek bar to 70 must update the displayed value to match.
        assertEquals("70", ((TextView) v.findViewById(R.id.tvCurrentDepressionValue)).getText().toString());
        // isShown confirms that the pain button is actually visible in this mode before it is
        // clicked.
        assertTrue(v.findViewById(R.id.painBtn3).isShown());
        v.findViewById(R.id.painBtn3).performClick();
        v.findViewById(R.id.btnSaveMood).performClick();
        alert("Scale value is 0").findViewById(R.id.confirm_button).performClick();
        // After the zero-value dialog, saving today's entry brings up the playlist offer.
        SweetAlertDialog offer = alert("Go to a playlist?");
        assertTrue(offer.getContentText().startsWith("Your playlist may be especially helpful today."));
        offer.findViewById(R.id.confirm_button).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(SpotifyRemotePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the depression value entered before music as depressionBeforeValue,
        // so the default of -2 would reveal a missing extra; EnableAnxietyScale follows the
        // disabled anxiety scale.
        assertEquals(70, player.getIntExtra("depressionBeforeValue", -2));
        assertFalse(player.getBooleanExtra("EnableAnxietyScale", true));
        waitFor(() -> savedToday() != null);
        // Today's row stores the 70 as musicDepressionScale, alongside pain level 3.
        assertEquals(70, ((Number) savedToday().get("musicDepressionScale")).intValue());
        assertEquals(3, ((Number) savedToday().get("painlevel")).intValue());
    }
}
