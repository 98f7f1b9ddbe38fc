/*
 * Relaunches the app after a real sign-in by moving the saved login's time back through
 * LoginKeeper, then follows which screen LoginActivity opens next. A login 181 days old is
 * expected to go straight to the role's home, while 183 or 200 days routes through
 * SecurityCodeLoginActivity, where only the code is typed. Each test first registers a user on the
 * server and signs in, so LoginKeeper holds a record that can be aged.
 */
package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The next start with a saved login: straight home, or through the security code when it is too old. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCodeLoginTest extends AppTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; moving back 200 days is
     * 17,280,000,000 ms, beyond int range, so the arithmetic stays in long.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Ages the saved login (token null keeps the server's) and starts the app again. */
    private static LoginActivity restart(long days, String token) {
        LoginKeeper k = new LoginKeeper(RuntimeEnvironment.getApplication());
        // Writes the current record back with only the time moved back days × DAY, keeping
        // username and keep-signed-in flag; a non-null token takes the place of the value from
        // getPassword.
        k.saveLogin(k.getUserName(), token == null ? k.getPassword() : token, System.currentTimeMillis() - days * DAY,
                k.isKeepSignedIn(), true);
        // The fresh LoginActivity decides from that aged record where to go, which callers read
        // through next.
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void enter(Activity a, String code) {
        ((EditText) a.findViewById(R.id.edt_securtiy_code)).setText(code);
        a.findViewById(R.id.next_btn).performClick();
    }

    @Test
    public void recentLoginGoesStraightToTheRightHome() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        signIn("drbob", "secret123");
        // At 181 days the login still counts as recent, so the physician reaches
        // PhysicianHomeActivity with no code screen.
        assertTrue(next(restart(181, null)) instanceof PhysicianHomeActivity);
    }

    @Test
    public void staleLoginSignsInWithTheSecurityCodeOnly() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        signIn("ann", "secret123");
        Activity code = next(restart(183, null));
        assertTrue(code instanceof SecurityCodeLoginActivity);

        // 654321 is rejected for ann: a toast appears and no activity is started.
        enter(code, "654321");
        waitFor(() -> ShadowToast.showedToast("The security code is wrong"));
        assertNull(shadowOf(code).getNextStartedActivity());

        // 123456 is the code the server accepts for this user, the same code
        // forgotSecurityCodeMailsIt finds in the mail.
        enter(code, "123456");
        assertTrue(next(code) instanceof HomeActivity);
        // A successful code sign-in rewrites the login time to now, so the next start counts as
        // recent again.
        assertTrue(System.currentTimeMillis() - new LoginKeeper(code).getLoginTime() < DAY);
    }

    @Test
    public void stalePhysicianLoginReturnsToThePhysicianHome() throws Exception {
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        signIn("drbob", "secret123");
        Activity code = next(restart(200, null));
        enter(code, "123456");
        // The home opened after the code follows the user's role, not a fixed patient home.
        assertTrue(next(code) instanceof PhysicianHomeActivity);
    }

    @Test
    public void sessionTheServerDroppedGoesBackToTheLoginForm() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        signIn("ann", "secret123");
        // Stores a value the server holds no session for, so after the code is entered the server
        // refuses it and the app falls back to the login form with the error toast.
        Activity code = next(restart(183, "dropped-token"));
        enter(code, "123456");
        Activity login = next(code);
        assertTrue(ShadowToast.showedToast("Login error: Session is not valid, please login again..."));
        assertTrue(login instanceof LoginActivity);
        // The login form stays open with an empty username instead of forwarding anywhere.
        assertFalse(login.isFinishing());
        assertEquals("", ((EditText) login.findViewById(R.id.username_edit)).getText().toString());
    }

    @Test
    public void forgotSecurityCodeMailsIt() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        signIn("ann", "secret123");
        Activity code = next(restart(183, null));
        // The forgot link opens ForgotSecurityCodeActivity; submitting the account's email makes
        // the server send the code by mail.
        code.findViewById(R.id.ly_forgot_security_code).performClick();
        Activity forgot = next(code);
        assertTrue(forgot instanceof ForgotSecurityCodeActivity);
        ((EditText) forgot.findViewById(R.id.email_edit)).setText("ann@example.com");
        forgot.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Request has been sent", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // The first mail in the server outbox carries this subject and the code 123456 in its
        // body.
        assertEquals("Your MOCHA security code", server.outbox().get(0).get("subject"));
        assertTrue(server.outbox().get(0).get("body").toString().contains("123456"));
    }
}
