/*
 * Tests the ranking of patients by active days on the second page of the home pager. Step records
 * seeded through ProgressTest.steps give two patients different counts of active days. The test
 * checks the rank list and the signed-in patient's rank and value. It then adds days and triggers
 * a refresh, which must rebuild the list in the new order.
 */
package com.project.mocha_patient.incentive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.progress.ProgressTest;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IncentiveTest extends AppTest {

    @Test
    public void rankButtonListsPatientsByActiveDays() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("cat", "secret123", "cat@example.com", MochaStubServer.PATIENT);
        ProgressTest.steps(server, "cat", 0, 5000, 100);
        ProgressTest.steps(server, "cat", 1, 4000, 100);
        // The other patient gets records on two days and the signed-in patient on one, so the
        // signed-in patient is expected at rank 2 with a value of 1.
        ProgressTest.steps(server, "ann", 0, 3000, 100);
        Activity home = signIn("ann", "secret123");
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        // Idling the main looper after the page switch and after the click runs the work they
        // post.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.rank_btn).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = home.findViewById(R.id.rank_list);
        // The list is filled from a server reply, so the test polls for two entries.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("cat", ((RankItem) list.getAdapter().getItem(0)).username);
        assertEquals("2", ((TextView) home.findViewById(R.id.user_rank_number_tv)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.user_value_tv)).getText().toString());
        // The list's grandparent is the ranking page, which is expected to be clickable and to
        // have a background.
        View page = (View) list.getParent().getParent();
        assertTrue(page.isClickable() && page.getBackground() != null);

        // a swipe asks again and rebuilds the list from rank 1
        ProgressTest.steps(server, "ann", 1, 3000, 100);
        // With two more days the signed-in patient has 3 active days against 2, so after the
        // refresh the expected result is rank 1 with a value of 3.
        ProgressTest.steps(server, "ann", 2, 3000, 100);
        SwipeRefreshLayout swipe = home.findViewById(R.id.rankingSwipeLayout);
        // The refresh listener is a private field, so it is read by reflection and invoked
        // directly, as a swipe gesture would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The list is rebuilt by the time refreshing stops, so the test waits for that before
        // checking.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ann", ((RankItem) list.getAdapter().getItem(0)).username);
        assertEquals("1", ((TextView) home.findViewById(R.id.user_rank_number_tv)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.user_value_tv)).getText().toString());
    }
}
