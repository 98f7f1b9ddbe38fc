/*
 * Covers account creation along both entry paths from LoginActivity: through the licence screen,
 * and through PIN verification that fixes the MRN. Screens started for a result finish themselves,
 * and passResult hands each result back from the innermost screen outward until LoginActivity
 * signs the new user in and opens HomeActivity. Form validation is checked one failing field at a
 * time, and the server's stored account is compared with what was typed and picked.
 */
package com.project.mocha_patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the form (date of birth and height through their pickers, as the user does). */
    private static void fill(Activity a, String mrn, String name, String pw, String confirm, String email, String code) {
        // A null MRN leaves that field untouched, as in the PIN path where it is pre-filled and
        // disabled.
        if (mrn != null)
            type(a, R.id.user_id_edit, mrn);
        type(a, R.id.username_edit, name);
        type(a, R.id.password_edit, pw);
        type(a, R.id.pw_confirm, confirm);
        type(a, R.id.login_mail_addr, email);
        type(a, R.id.edt_security_code, code);
        type(a, R.id.edtFirstName, "Carol");
        type(a, R.id.edtLastName, "Diaz");
        type(a, R.id.edtWeight, "150");
        a.findViewById(R.id.edtDob).performClick();
        // Accepts each picker's default with its positive button; idling afterwards lets the
        // picked value reach its field before the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.edtHeight).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static LoginActivity login() {
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Waits for the activity to finish with a result and hands that result to the one that asked for it. */
    private static void passResult(Activity from, Activity to) throws Exception {
        waitFor(from::isFinishing);
        // The intent that `to` started for a result is what receiveResult needs to route the
        // finished activity's code and data back to it.
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void signUpThroughLicenceRegistersAndSignsIn() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.sign_up).performClick();
        Activity licence = next(login);
        assertTrue(licence instanceof LicenseAgreement);
        licence.findViewById(R.id.agree_btn).performClick();
        Activity signUp = next(licence);
        assertTrue(signUp instanceof SignUpActivity);

        // Weight 150 is typed; date of birth and height come from the pickers' defaults.
        fill(signUp, "MRN77", "carol_d", "longpass1", "longpass1", "carol@example.com", "654321");
        String dob = ((EditText) signUp.findViewById(R.id.edtDob)).getText().toString();
        // The default height shows as 5 ft. 5 in., which the server later stores as 65, that is 5
        // × 12 + 5 inches.
        assertEquals("5 ft. 5 in.", ((EditText) signUp.findViewById(R.id.edtHeight)).getText().toString());
        signUp.findViewById(R.id.sign_in_btn).performClick();
        // SignUpActivity finishes once the server accepts the registration, before the success
        // toast is checked.
        waitFor(signUp::isFinishing);
        waitFor(() -> ShadowToast.showedToast("Sign Up Successfully!"));

        // Results travel back in order: SignUpActivity to LicenseAgreement, then LicenseAgreement
        // to LoginActivity, which then signs the new user in.
        passResult(signUp, licence);
        passResult(licence, login);
        assertTrue(next(login) instanceof HomeActivity);
        assertTrue(LoginPrefs.getToken(login).contains("carol_d"));

        java.util.Map<String, Object> u = server.account("carol_d");
        assertEquals("MRN77", u.get("MRN"));
        assertEquals("654321", u.get("SecurityCode"));
        assertEquals("longpass1", u.get("password"));
        assertEquals(dob, u.get("dob"));
        assertEquals("65", u.get("height"));
        // Weight is stored as the number 150, height as the string "65", and music therapy starts
        // switched off.
        assertEquals(150, u.get("weight"));
        assertEquals(0, u.get("musicTherapyEnabled"));
    }

    @Test
    public void formChecksStopTheRequestUntilEveryFieldHolds() throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));
        fill(signUp, "MRN77", "ab", "pass1234", "pass1234", "carol@example.com", "654321");
        // Each row holds a field id as a string, the bad value for it and the toast it must
        // produce; ids are kept as strings to fit the array and parsed back before use.
        String[][] cases = {
                {R.id.username_edit + "", "carol d", signUp.getString(R.string.invalid_name_pattern)},
                {R.id.pw_confirm + "", "pass123", "Password must be more than 8 characters! Please try again..."},
                {R.id.pw_confirm + "", "pass12345", "Password is mismatched!"},
                {R.id.login_mail_addr + "", "carol.example.com", "Email format is invalid."},
                {R.id.edt_security_code + "", "65432", "Security code must be six digital number! Please try again."},
        };
        // Every field is reset to a valid value first, so each toast comes from the single bad
        // field in that row; this also overwrites the two-letter username "ab" from fill.
        for (String[] c : cases) {
            type(signUp, R.id.username_edit, "carol_d");
            type(signUp, R.id.password_edit, "pass1234");
            type(signUp, R.id.pw_confirm, "pass1234");
            type(signUp, R.id.login_mail_addr, "carol@example.com");
            type(signUp, R.id.edt_security_code, "654321");
            type(signUp, Integer.parseInt(c[0]), c[1]);
            signUp.findViewById(R.id.sign_in_btn).performClick();
            // The bad value doubles as the failure message, so a failing assert names its case.
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(signUp.isFinishing());
        }
        // None of the rejected attempts may have created the account on the server.
        assertNull(server.account("carol_d"));

        // eight characters are enough
        type(signUp, R.id.password_edit, "pass1234");
        type(signUp, R.id.pw_confirm, "pass1234");
        // The last case left a five-digit code in place, so the code is reset along with both
        // password fields before the valid submit.
        type(signUp, R.id.edt_security_code, "654321");
        signUp.findViewById(R.id.sign_in_btn).performClick();
        waitFor(signUp::isFinishing);
        // The account is created with the eight-character password exactly as typed.
        assertEquals("pass1234", server.account("carol_d").get("password"));
    }

    @Test
    public void pinVerificationOpensSignUpWithTheVerifiedMrn() throws Exception {
        // Registers MRN55 with PIN 2468 on the server; 1111 is expected to be rejected with a
        // toast while the screen stays open.
        server.addPin("MRN55", "2468");
        LoginActivity login = login();
        login.findViewById(R.id.tvPinVerification).performClick();
        Activity pin = next(login);
        assertTrue(pin instanceof PinVerification);
        type(pin, R.id.edt_mrn, "MRN55");
        type(pin, R.id.edt_pin, "1111");
        pin.findViewById(R.id.next_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("The PIN is wrong"));
        assertFalse(pin.isFinishing());

        type(pin, R.id.edt_pin, "2468");
        pin.findViewById(R.id.next_btn).performClick();
        // A correct PIN finishes PinVerification with a result, after which LoginActivity opens
        // SignUpActivity.
        passResult(pin, login);
        Activity signUp = next(login);
        EditText mrn = signUp.findViewById(R.id.user_id_edit);
        assertEquals("MRN55", mrn.getText().toString());
        // The verified MRN is pre-filled and locked, which is why fill gets null for it.
        assertFalse(mrn.isEnabled());

        fill(signUp, null, "eve_p", "longpass1", "longpass1", "eve@example.com", "135790");
        signUp.findViewById(R.id.sign_in_btn).performClick();
        passResult(signUp, login);
        assertTrue(next(login) instanceof HomeActivity);
        // The stored account keeps the MRN from verification.
        assertEquals("MRN55", server.account("eve_p").get("MRN"));
    }
}
