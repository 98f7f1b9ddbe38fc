/*
 * Drives the patient's e-consent flow through Robolectric: sign in, accept the home dialog that
 * offers the form, fill its fields, draw and save a signature, submit, and then read the stored
 * record back from the test server. The static helpers dialogTitled, sign and fetch are also used
 * by other test classes. sign needs the given button to start a signature pad as the form's next
 * activity, and it hands the pad's result back to the form itself. The last part signs in again
 * and idles the main looper for two seconds to show the form is no longer offered.
 */
package com.project.mocha_patient.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garretec.handwrite.view.HandWriteView;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.music_therapy.EConsentFormActivity;
import com.project.mocha_patient.music_therapy.HandwriteSignatureActivity;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EConsentTest extends AppTest {

    /**
     * Polls until the latest dialog is showing and its title_text view reads exactly the given
     * title, then returns that dialog. The condition reads title_text, so it expects the latest
     * dialog to have that view.
     */
    static Dialog dialogTitled(String title) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /** Draws a stroke on the signature pad and saves it; returns the file handed back. */
    static File sign(Activity form, int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(button).performClick();
        HandwriteSignatureActivity pad = (HandwriteSignatureActivity) next(form);
        // The first save happens on an empty pad and must be refused with a toast, which checks
        // the empty-signature guard before anything is drawn.
        pad.findViewById(R.id.btnSaveSignature).performClick();
        waitFor(() -> ShadowToast.showedToast("No signature found, please sign your signature."));
        HandWriteView view = pad.findViewById(R.id.handWriteView);
        // The view gets an exact 400x200 size and layout so that the touch coordinates below fall
        // inside a real drawing area.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        // One stroke is made of a down, two moves and an up, 20 ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For i = 0..3, x is 50, 130, 210, 290 and y is 60, 90, 120, 150, all inside the 400x200
        // area.
        for (int i = 0; i < actions.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50 + i * 80, 60 + i * 30, 0));
        pad.findViewById(R.id.btnSaveSignature).performClick();
        // A save with a stroke must finish the pad, and the result intent must carry the file path
        // under SignatureImagePath.
        assertTrue(pad.isFinishing());
        File file = new File(shadowOf(pad).getResultIntent().getStringExtra("SignatureImagePath"));
        // Hands the finished pad's result to the form, which is how the form receives the
        // signature.
        MusicPlaylistTest.returnResult(form, pad);
        return file;
    }

    /**
     * Reads the whole body at the URL in 4 KB chunks and returns the bytes. It is used for the
     * consent page and to compare an uploaded signature with the local file.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }

    @Test
    public void patientSignsTheConsentByHandAndTheHomeWarningStops() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity home = signIn("ann", "secret123");
        // Signing in shows the e-consent dialog, and confirming it opens the form.
        dialogTitled("E-Consent Form").findViewById(R.id.confirm_button).performClick();
        EConsentFormActivity form = (EConsentFormActivity) next(home);

        assertTrue(((TextView) form.findViewById(R.id.tvEConsentbody)).getText().length() > 0);
        // The WebView's last loaded URL is fetched directly, and its text must mention consent.
        String page = shadowOf((WebView) form.findViewById(R.id.wvEConsentbody)).getLastLoadedUrl();
        assertTrue(new String(fetch(page), "UTF-8").contains("consent"));
        // opened from the home warning, the form adds no reminder of its own
        waitFor(() -> form.findViewById(R.id.btnSubmitConsent).getVisibility() == View.VISIBLE);

        ((EditText) form.findViewById(R.id.edtPatientName)).setText("Ann Lee");
        ((EditText) form.findViewById(R.id.edtSubjectID)).setText("S-17");
        ((RadioButton) form.findViewById(R.id.rbFurtherContact1)).setChecked(true);
        ((EditText) form.findViewById(R.id.edtPatientPrintName)).setText("ANN LEE");
        // Submitting with the fields filled but no signature must be refused with a toast.
        form.findViewById(R.id.btnSubmitConsent).performClick();
        waitFor(() -> ShadowToast.showedToast("Error! The signature is missing."));

        File signature = sign(form, R.id.btnAddPatientSignature);
        byte[] png = Files.readAllBytes(signature.toPath());
        // The first two bytes must match the PNG signature, so the pad saved a PNG image.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        form.findViewById(R.id.btnSubmitConsent).performClick();
        // Submitting first asks for confirmation in a dialog titled "Warning!", then a "Success!"
        // dialog follows.
        dialogTitled("Warning!").findViewById(R.id.confirm_button).performClick();
        dialogTitled("Success!");
        waitFor(() -> ShadowToast.showedToast("The E-Consent form submitted!"));

        // Reads the stored consent back with the patient's token. allowFutureContact must be 1
        // because rbFurtherContact1 was checked.
        JSONObject saved = new JSONObject(MusicPlaylistTest.http(server.url() + "/MOCHA/e_consent.php?username=ann&token="
                + server.tokenFor("ann") + "&subject=ann", null, null));
        assertEquals(100, saved.getInt("status"));
        assertEquals("Ann Lee", saved.getString("participantName"));
        assertEquals(1, saved.getInt("allowFutureContact"));
        assertEquals("ANN LEE", saved.getString("patientPrintName"));
        // The uploaded signature at the returned URL must match the local file byte for byte.
        assertArrayEquals(png, fetch(saved.getString("patientSignatureUrl")));

        // signed in again, the home screen no longer asks for the form
        Activity again = signIn("ann", "secret123");
        // Runs the main looper for about two seconds in 50 ms steps, so a delayed dialog has time
        // to appear before the negative check.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when no dialog is showing, or when the one showing has no title_text or another
        // title.
        assertFalse(latest != null && latest.isShowing() && latest.findViewById(R.id.title_text) != null
                && "E-Consent Form".equals(((TextView) latest.findViewById(R.id.title_text)).getText().toString()));
        assertNotNull(again);
    }
}
