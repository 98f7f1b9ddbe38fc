/*
 * Drives the patient's questionnaire screens end to end under Robolectric against the stub server.
 * It covers the daily questionnaire list and form, the exit questionnaire and the music questions.
 * Each test signs a patient in through openFromQuestionnaireTab and fills in views. It then taps
 * save, waits for the confirming toast and reads the stored answers back, either through the app's
 * read-only view or straight from the server with stored. openFromQuestionnaireTab sets the home
 * field, which a later step reuses to reopen a screen, so that helper must run first in any test
 * that reads home.
 */
package com.project.mocha_patient.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.music_therapy.ExitQuestionnaireActivity;
import com.project.mocha_patient.music_therapy.MusicQuestionsActivity;
import com.project.mocha_patient.music_therapy.QuestionnaireActivity;
import com.project.mocha_patient.music_therapy.QuestionnaireListActivity;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest extends AppTest {

    /**
     * Home activity from the latest sign-in; null until openFromQuestionnaireTab has run.
     */
    private Activity home;

    /** Signs ann in and taps the given button of the questionnaire tab. */
    private Activity openFromQuestionnaireTab(int button) throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        home = signIn("ann", "secret123");
        ((BottomNavigationViewEx) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_questionnaire);
        // The tab's buttons exist only once the tab content is built, so the click waits for the
        // view instead of failing on null.
        waitFor(() -> home.findViewById(button) != null);
        home.findViewById(button).performClick();
        return next(home);
    }

    /**
     * Reads one stored record with an HTTP GET to the given endpoint, passing the patient's
     * current session token. The reply is parsed as a single JSON object, so a reply that is an
     * array or not JSON fails here.
     */
    private JSONObject stored(String endpoint) throws Exception {
        return new JSONObject(MusicPlaylistTest.http(server.url() + "/MOCHA/" + endpoint + "?username=ann&token="
                + server.tokenFor("ann") + "&subject=ann", null, null));
    }

    /**
     * Sets each listed button checked directly. setChecked fires check-change listeners but not
     * click listeners, which is why the music test uses performClick where a click must reveal a
     * field.
     */
    private static void check(Activity a, int... ids) {
        for (int id : ids) ((CompoundButton) a.findViewById(id)).setChecked(true);
    }

    @Test
    public void patientAnswersTodaysMoodQuestionnaireAndFindsItInTheList() throws Exception {
        QuestionnaireListActivity list = (QuestionnaireListActivity) openFromQuestionnaireTab(R.id.btnQuestionnaire);
        ListView rows = list.findViewById(R.id.lvQuestionnaires);
        list.findViewById(R.id.btnFloatAdd).performClick();
        QuestionnaireActivity form = (QuestionnaireActivity) next(list);
        ViewGroup questions = form.findViewById(R.id.lyQuestions);
        // The form builds its question rows after loading, so answers are typed only once all
        // three rows exist; the middle question is left blank.
        waitFor(() -> questions.getChildCount() == 3);
        ((EditText) questions.getChildAt(0).findViewById(R.id.edtAnswer)).setText("Good");
        ((EditText) questions.getChildAt(2).findViewById(R.id.edtAnswer)).setText("Music");
        form.findViewById(R.id.submit_btn).performClick();
        waitFor(form::isFinishing);
        waitFor(() -> ShadowToast.showedToast("Questionnaire saved"));
        MusicPlaylistTest.returnResult(list, form);

        // Formatted as month/day/year with US digits, the form the read-only view is expected to
        // use for its title.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        QuestionnaireActivity view = (QuestionnaireActivity) next(list);
        ViewGroup shown = view.findViewById(R.id.lyQuestions);
        waitFor(() -> shown.getChildCount() == 3);
        EditText first = shown.getChildAt(0).findViewById(R.id.edtAnswer);
        assertEquals("Good", first.getText().toString());
        // Opening a saved entry shows its answers disabled and hides the submit area, so the same
        // form acts as a viewer.
        assertFalse(first.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.submit_area).getVisibility());
        assertEquals(today, view.getTitle().toString());
    }

    @Test
    public void exitQuestionnaireNeedsTheRequiredAnswersThenSavesAndReloadsThem() throws Exception {
        ExitQuestionnaireActivity exit = (ExitQuestionnaireActivity) openFromQuestionnaireTab(R.id.btnExitQuestionnaire);
        // Question 5 is still unanswered, so this first save must be refused with the toast naming
        // question 5.
        check(exit, R.id.rbQ1Answer3, R.id.rbQ2Answer1);
        exit.findViewById(R.id.btnSaveQuestionnaires).performClick();
        waitFor(() -> ShadowToast.showedToast("Please answer the question 5."));
        check(exit, R.id.cbQ3Answer2, R.id.rbQ5Answer2, R.id.rbQ6Answer1, R.id.rbQ7Answer3);
        ((EditText) exit.findViewById(R.id.edtQ4answer)).setText("More songs");
        exit.findViewById(R.id.btnSaveQuestionnaires).performClick();
        waitFor(() -> ShadowToast.showedToast("Questionnaires saved"));

        // The third option of question 1 and the third of question 7 both store as 2, so radio
        // answers are zero-based indexes. Checkbox options store 0 or 1 each under their own A3_n
        // key.
        JSONObject saved = stored("music_therapy_exit_questionnaire.php");
        assertEquals(2, saved.getInt("A1"));
        assertEquals(0, saved.getInt("A3_1"));
        assertEquals(1, saved.getInt("A3_2"));
        assertEquals("More songs", saved.getString("A4"));
        assertEquals(2, saved.getInt("A7"));

        // Finishing and reopening from home shows that the answers come back from the server.
        // Waiting on one radio lets the load finish before the other views are checked.
        exit.finish();
        home.findViewById(R.id.btnExitQuestionnaire).performClick();
        Activity again = next(home);
        waitFor(() -> ((CompoundButton) again.findViewById(R.id.rbQ7Answer3)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cbQ3Answer2)).isChecked());
        assertEquals("More songs", ((TextView) again.findViewById(R.id.edtQ4answer)).getText().toString());
    }

    @Test
    public void musicQuestionsNeedQuestionsTwoAndThreeThenSave() throws Exception {
        MusicQuestionsActivity music = (MusicQuestionsActivity) openFromQuestionnaireTab(R.id.btnMusicQuestions);
        // Options 1 and 4 of question 1 are ticked, with text for the other field. Question 2 is
        // left empty, so the first save is refused.
        check(music, R.id.cbQ1Answer1, R.id.cbQ1Answer4);
        ((EditText) music.findViewById(R.id.edtOther)).setText("jazz");
        music.findViewById(R.id.btnSaveMusicQuestions).performClick();
        waitFor(() -> ShadowToast.showedToast("Error: Please select at least one answer for the question 2."));
        // The purpose field is revealed on this click, so performClick is used here instead of
        // check.
        music.findViewById(R.id.rbQ2Answer1).performClick();
        assertEquals(View.VISIBLE, music.findViewById(R.id.edtThemePurpose).getVisibility());
        ((EditText) music.findViewById(R.id.edtThemePurpose)).setText("to sleep");
        check(music, R.id.rbQ3Answer2);
        music.findViewById(R.id.btnSaveMusicQuestions).performClick();
        waitFor(() -> ShadowToast.showedToast("Music questionnaire saved."));

        // The expected stored values are A1_1 1 and A1_2 0 for the ticked and unticked options,
        // the typed texts as given, A2 1 for the first radio of question 2, and A3 0 for the
        // second radio of question 3.
        JSONObject saved = stored("music_questions.php");
        assertEquals(1, saved.getInt("A1_1"));
        assertEquals(0, saved.getInt("A1_2"));
        assertEquals("jazz", saved.getString("A1_4_text"));
        assertEquals(1, saved.getInt("A2"));
        assertEquals("to sleep", saved.getString("A2_text"));
        assertEquals(0, saved.getInt("A3"));
    }
}
