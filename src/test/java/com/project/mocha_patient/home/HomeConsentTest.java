/*
 * Robolectric tests of the e-consent warning that the home screen raises after sign-in. Each test
 * registers a patient on the test server provided by AppTest and then signs in. The first test
 * leaves consent unsigned and follows the warning's confirm button to the consent form. The second
 * test first posts a signed form, as another client would, and checks that no warning dialog
 * appears.
 */
package com.project.mocha_patient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.music_therapy.EConsentFormActivity;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeConsentTest extends AppTest {

    @Test
    public void unsignedConsentIsWarnedAndTheWarningOpensTheForm() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity home = signIn("ann", "secret123");
        // The warning depends on a server reply that arrives after sign-in, so the test polls
        // until the newest dialog is a SweetAlertDialog with this exact title.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "E-Consent Form".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.confirm_button).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(EConsentFormActivity.class.getName(), form.getComponent().getClassName());
        // The form must be opened with DISABLE_DLG set to true; a missing extra reads as false and
        // fails the check.
        assertTrue(form.getBooleanExtra("DISABLE_DLG", false));
        assertFalse(warning.isShowing());
    }

    @Test
    public void signedConsentIsNotWarned() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        String token = server.tokenFor("ann");
        // The signed form is posted before sign-in, so the consent check that the home screen runs
        // already finds a signature.
        HomeScreens.send(server.url() + "/MOCHA/e_consent.php", "POST", "{\"username\":\"ann\",\"token\":\"" + token
                + "\",\"subject\":\"ann\",\"participantName\":\"Ann\",\"patientSignatureDate\":\"01/02/2026\"}");
        signIn("ann", "secret123");
        // An absent dialog can't be awaited, so the test waits a fixed 1.5 s for the check's reply
        // and only then asserts; a shorter wait could pass before the reply lands.
        long end = System.currentTimeMillis() + 1500; // the reply has come by then
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }
}
