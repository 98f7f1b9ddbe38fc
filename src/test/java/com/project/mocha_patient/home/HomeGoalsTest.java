/*
 * Checks that goals set by a physician account through the plan-setting endpoint reach the
 * patient's goals screen. The physician's token authorises the POST. The patient then signs in and
 * opens the goals screen from the profile page of the home pager, and three text fields are
 * compared with the posted values.
 */
package com.project.mocha_patient.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.UserProfileFragment;
import com.project.mocha_patient.myplan.GoalsMainActivity;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeGoalsTest extends AppTest {

    @Test
    public void goalsShowWhatTheClinicianSet() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        // The request carries the physician's own username and token but names the patient in
        // patient_username, so the plan is stored for the patient.
        HomeScreens.send(server.url() + "/MOCHA/plansetting.php", "POST", "{\"username\":\"drbob\",\"token\":\""
                + server.tokenFor("drbob") + "\",\"patient_username\":\"ann\",\"proteinGoal\":\"90 g\",\"steps\":\"8000\","
                + "\"otherGoal\":\"Walk the dog\"}");
        FragmentActivity home = (FragmentActivity) signIn("ann", "secret123");
        HomeScreens.page(home, UserProfileFragment.class).getView().findViewById(R.id.goal_setting_btn).performClick();
        GoalsMainActivity goals = (GoalsMainActivity) next(home);
        TextView protein = goals.findViewById(R.id.tvProteinGoal);
        // Goals load after the screen opens, so the test waits on the protein field and then reads
        // the other two fields directly, expecting the same reply to have filled them.
        waitFor(() -> "90 g".equals(protein.getText().toString()));
        assertEquals("8000", ((TextView) goals.findViewById(R.id.tv_steps)).getText().toString());
        assertEquals("Walk the dog", ((TextView) goals.findViewById(R.id.tvOtherGoal)).getText().toString());
    }
}
