/*
 * Tests the forgot-password screen reached from the login screen. submit types an email address
 * and presses submit. An unknown address and a malformed one each show an error toast and send no
 * mail. The registered address then makes the server mail the password and shows a confirmation
 * dialog, and its confirm button closes the screen.
 */
package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTest {

    /**
     * Fills the email field and clicks submit; every attempt reuses the same open screen.
     */
    private static void submit(Activity a, String email) {
        ((EditText) a.findViewById(R.id.email_edit)).setText(email);
        a.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void forgotPasswordMailsItAndAnUnknownEmailShowsTheError() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.forgot_username).performClick();
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        assertEquals("Forgot your user name or password?", ((TextView) forgot.findViewById(R.id.tv_top_title)).getText().toString());

        submit(forgot, "nobody@example.com");
        // An address with no matching account is rejected with this message.
        waitFor(() -> ShadowToast.showedToast("Error -> No account uses this email address"));
        // An address without an @ fails the format check; the empty outbox afterwards shows that
        // neither attempt sent mail.
        submit(forgot, "ann.example.com");
        waitFor(() -> ShadowToast.showedToast("Email address format is invalid, please try again."));
        assertTrue(server.outbox().isEmpty());

        submit(forgot, "ann@example.com");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Request has been sent", done.getTitleText());
        // The server's outbox records sent mail as maps with subject and body; the body must
        // contain the account's password.
        assertEquals("Your MOCHA password", server.outbox().get(0).get("subject"));
        assertTrue(server.outbox().get(0).get("body").toString().contains("secret123"));
        // The screen stays open until the dialog is confirmed.
        assertFalse(forgot.isFinishing());
        done.findViewById(R.id.confirm_button).performClick();
        assertTrue(forgot.isFinishing());
    }
}
