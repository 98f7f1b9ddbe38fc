/*
 * Signs users in through LoginActivity against the server and checks where each role lands:
 * patients on HomeActivity with four pager pages, physicians on PhysicianHomeActivity with three.
 * A wrong password must leave the form open, with no stored token and no LoginKeeper record.
 */
package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.LoginPrefs;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void patientLandsOnHomeWithItsFourTabs() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity home = signIn("ann", "secret123");
        assertTrue(home instanceof HomeActivity);
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        BottomNavigationViewEx nav = home.findViewById(R.id.bottom_navigation);
        // Selecting the last bottom-navigation item moves the pager to index 3, the fourth of four
        // pages, showing the navigation and pager are linked.
        nav.setSelectedItemId(R.id.action_more);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void physicianLandsOnPhysicianHomeWithItsThreeTabs() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        // The physician signs in with the email address rather than the username, so the form
        // accepts either.
        Activity home = signIn("bob@example.com", "secret123");
        assertTrue(home instanceof PhysicianHomeActivity);
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username_edit)).setText("ann");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret124");
        login.findViewById(R.id.login_btn).performClick();
        // String.valueOf turns a null latest-toast text into "null", so the check just stays false
        // until the error toast appears instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to login: Error->"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The failed attempt leaves the token empty and LoginKeeper without a record, so the next
        // start shows the form again.
        assertEquals("", LoginPrefs.getToken(login));
        assertTrue(new LoginKeeper(login).hasNoRecord());
    }
}
