package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        nav.setSelectedItemId(R.id.action_more);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void physicianLandsOnPhysicianHomeWithItsThreeTabs() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        Activity home = signIn("bob@example.com", "secret123");
        assertTrue(home instanceof PhysicianHomeActivity);
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
