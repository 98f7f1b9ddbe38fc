/*
 * Signs a user in, switches the bottom navigation to the tab holding the sign-out control and
 * clicks it. Afterwards the server session for the token must be gone, the stored token empty,
 * LoginKeeper no longer remembering the user, and the app back on a LoginActivity that stays open.
 * Patients and physicians reach sign-out through different tab ids, so the shared steps take the
 * tab as a parameter.
 */
package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.LoginPrefs;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends AppTest {

    /** Signs in, opens the profile tab, clicks sign out and checks the server, the saved login and the screen. */
    private void signOutFrom(String user, int profileTab) throws Exception {
        Activity home = signIn(user, "secret123");
        // LoginPrefs keeps the token as a JSON object; its token field is the session key the
        // server tracks.
        String token = new JSONObject(LoginPrefs.getToken(home)).getString("token");
        assertTrue(server.hasSession(token));
        ((BottomNavigationViewEx) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(profileTab);
        // Runs pending main-thread work so the newly selected tab's views exist before sign_out is
        // looked up.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.sign_out).performClick();

        Activity login = next(home);
        assertTrue(login instanceof LoginActivity);
        assertTrue(home.isFinishing());
        // Session removal and the token wipe happen asynchronously, so both are polled together.
        waitFor(() -> !server.hasSession(token) && LoginPrefs.getToken(home).isEmpty());
        waitFor(() -> ShadowToast.showedToast("Sign out successfully."));
        assertFalse(new LoginKeeper(home).isRemembered());
        // the next start shows the form instead of going home
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void patientSignsOutFromTheProfileTab() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        signOutFrom("ann", R.id.action_more);
    }

    @Test
    public void physicianSignsOutFromTheProfileTab() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        // Physicians find sign-out under action_ranking, patients under action_more.
        signOutFrom("drbob", R.id.action_ranking);
    }
}
