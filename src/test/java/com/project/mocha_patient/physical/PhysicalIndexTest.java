/*
 * Covers the physical index screens: the patient's weight history chart, the physician's ranking
 * of patients, and the physician's entry of new measures with range checks. measure writes a full
 * measurement record for the patient straight to the stub server, so charts have data before
 * anyone signs in. workspace signs the physician in and opens the first patient row; the ranking
 * and save tests build on it.
 */
package com.project.mocha_patient.physical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.incentive.RankItem;
import com.project.mocha_patient.progress.ProgressTest;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhysicalIndexTest extends AppTest {

    /**
     * Only the date and weight vary; the other fields are fixed so each record is complete. A
     * positive daysAgo gives a past date because its negative is passed to dateStringAfterDays.
     */
    private void measure(int daysAgo, String weight) throws Exception {
        ProgressTest.call(server, "/MOCHA/measurement.php", "{\"username\":\"ann\",\"subject\":\"ann\",\"token\":\""
                + server.tokenFor("ann") + "\",\"date\":\"" + AppUtils.dateStringAfterDays(-daysAgo) + "\",\"weight\":\""
                + weight + "\",\"height\":\"65\",\"BMI\":\"25\",\"WHR\":\"0.8\",\"p_body_fat\":\"20\",\"C_HDL\":\"50\","
                + "\"LDL\":\"100\",\"triglycerides\":\"120\",\"HbAic\":\"5.5\",\"doctor_comments\":\"\"}");
    }

    @Test
    public void weightHistoryChartHoldsTheStoredMeasures() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        measure(0, "150");
        measure(2, "148");
        // The records from today and two days ago are expected in the chart, and the one from
        // forty days ago is not. The chart must therefore hold two values summing to 150 + 148 =
        // 298.
        measure(40, "160");
        Activity index = ProgressTest.fromProfile(signIn("ann", "secret123"), R.id.physical_btn);
        assertTrue(index instanceof PhysicalIndexActivity);
        index.findViewById(R.id.weight_chart).performClick();
        Activity chart = next(index);
        assertTrue(chart instanceof MeasurementHistoryChartActivity);
        BarChart bars = chart.findViewById(R.id.chart1);
        waitFor(() -> bars.getData() != null && bars.getData().getYValCount() == 2);
        assertEquals(298f, bars.getData().getYValueSum(), 0.01);
    }

    private static void enter(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Signs the physician in and opens the first patient's workspace. */
    private Activity workspace() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        Activity home = signIn("drbob", "secret123");
        ListView patients = home.findViewById(R.id.lvPatientList);
        waitFor(() -> patients.getCount() > 0);
        // Clicks with a row view built by the adapter so item click listeners receive a real view;
        // the first row is whichever patient the server lists first.
        patients.performItemClick(patients.getAdapter().getView(0, null, patients), 0, 0);
        return next(home);
    }

    @Test
    public void rankingListsPatientsByActiveDays() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("cat", "secret123", "cat@example.com", MochaStubServer.PATIENT);
        ProgressTest.steps(server, "cat", 0, 5000, 100);
        Activity workspace = workspace();
        ((ViewPager) workspace.findViewById(R.id.home_viewpager)).setCurrentItem(2);
        // Idling lets the pager attach page 2, which holds the rank button, before the click.
        ShadowLooper.idleMainLooper();
        workspace.findViewById(R.id.rank_btn).performClick();
        Activity ranking = next(workspace);
        assertTrue(ranking instanceof RankingActivity);
        ListView list = ranking.findViewById(R.id.rank_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The patient with steps today ranks first with one active day, and the patient with no
        // steps shows 0 percent complete.
        RankItem top = (RankItem) list.getAdapter().getItem(0);
        assertEquals("cat", top.username);
        assertEquals("1", top.daysText);
        assertEquals(0.0, ((RankItem) list.getAdapter().getItem(1)).completePercent, 0.001);
    }

    @Test
    public void physicianSavesMeasuresOnlyWithinRange() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity workspace = workspace();
        workspace.findViewById(R.id.physical_btn).performClick();
        Activity index = next(workspace);
        assertTrue(index instanceof PhysicalIndexActivity);
        // A weight of 2000 is out of range, so saving must leave the screen open. The pause and
        // the idle give any background save time to finish before that is checked.
        enter(index, R.id.weight_ed, "2000");
        enter(index, R.id.whr_ed, "0.8");
        enter(index, R.id.body_fat_ed, "20");
        enter(index, R.id.c_hdl_ed, "50");
        enter(index, R.id.ldl_ed, "100");
        enter(index, R.id.triglycerides_ed, "120");
        enter(index, R.id.hba1c_ed, "5.5");
        shadowOf(index).clickMenuItem(R.id.food_save_btn);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(index.isFinishing());

        enter(index, R.id.weight_ed, "154");
        // A valid weight recomputes BMI in the form before saving, and the server must then hold
        // that weight and BMI under today's date.
        assertEquals("25.6", ((EditText) index.findViewById(R.id.bmi_ed)).getText().toString());
        shadowOf(index).clickMenuItem(R.id.food_save_btn);
        waitFor(index::isFinishing);
        String stored = ProgressTest.call(server, "/MOCHA/measurement.php?username=ann&subject=ann&token=" + server.tokenFor("ann"), null);
        assertTrue(stored, stored.contains("\"weight\":\"154\"") && stored.contains("\"BMI\":\"25.6\"") && stored.contains("\"date\":\"" + AppUtils.dateStringAfterDays(0)));
    }
}
