/*
 * Robolectric tests of editing the patient profile, reached from the profile page of the home
 * pager. The first test seeds the server account and opens the profile screen for a result. It
 * changes last name, gender, date of birth and photo, saves, and checks the stored account and the
 * uploaded file. It then passes the result back to the home screen and signs in again to see the
 * stored photo fetched. The second test blanks the first name and checks that the save is refused
 * while the stored name stays unchanged.
 */
package com.project.mocha_patient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.UserProfileFragment;
import com.project.mocha_patient.profile.ProfileActivity;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest extends AppTest {

    @Test
    public void profileIsEditedWithANewPhotoThatTheProfileTabShows() throws Exception {
        // addUser returns the stored account map, so fields put into it here are what the server
        // later reports for the profile.
        Map<String, Object> ann = server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        ann.put("firstname", "Ann");
        ann.put("lastname", "Lee");
        ann.put("gender", "Female");
        ann.put("dob", "01/02/1980");
        FragmentActivity home = (FragmentActivity) signIn("ann", "secret123");
        View tab = HomeScreens.page(home, UserProfileFragment.class).getView();
        assertEquals("ann", ((TextView) tab.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("ann@example.com", ((TextView) tab.findViewById(R.id.email_text)).getText().toString());
        ImageView photo = tab.findViewById(R.id.me_photo);
        // Kept to compare by identity later: once the profile result comes back, the photo view
        // must hold a different drawable.
        Drawable before = photo.getDrawable();

        tab.findViewById(R.id.about_me).performClick();
        // The profile screen is started for a result, so the test takes the recorded intent and
        // launches the activity with it, keeping the intent so the result can be delivered to the
        // home screen later.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        ProfileActivity profile = start(ProfileActivity.class, open.intent);
        TextView first = profile.findViewById(R.id.tvFirstName);
        // Profile fields are filled from the server after the screen opens, so the test waits for
        // the first name before checking the other fields.
        waitFor(() -> "Ann".equals(first.getText().toString()));
        assertTrue(((RadioButton) profile.findViewById(R.id.radio_female)).isChecked());
        assertEquals("01/02/1980", ((TextView) profile.findViewById(R.id.edtDob)).getText().toString());

        ((TextView) profile.findViewById(R.id.tvLastName)).setText("Smith");
        profile.findViewById(R.id.radio_male).performClick();
        profile.findViewById(R.id.edtDob).performClick();
        // Clicking the date field opens an AlertDialog whose view is the DatePicker.
        AlertDialog dob = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dob).getView()).updateDate(1985, 2, 7);
        // DatePicker months count from zero, so month 2 and day 7 are expected to appear in the
        // field as 03/07 after the positive button is pressed.
        dob.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any pending work before the date field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("03/07/1985", ((TextView) profile.findViewById(R.id.edtDob)).getText().toString());
        // Menu item id 2 is taken as the head image's gallery entry; calling the handler directly
        // avoids opening the context menu.
        profile.onContextItemSelected(new RoboMenuItem(2)); // "Choose from Gallery" of the head image's menu
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(profile.getCacheDir(), "me.jpg");
        // An 8 by 8 JPEG in the cache directory serves as the picked image; its width of 8 is what
        // the final wait looks for after a fresh sign-in.
        try (FileOutputStream os = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The gallery result is delivered by hand with the file's Uri as its data, as a picker app
        // would return it.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(profile).clickMenuItem(R.id.save_btn);
        // this save's own reply: it sets the screen's result; a toast of the home screen may come after it
        waitFor(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK);
        assertTrue(ShadowToast.showedToast("Changes saved..."));
        Map<String, Object> saved = server.account("ann");
        assertEquals("Smith", saved.get("lastname"));
        assertEquals("Male", saved.get("gender"));
        assertEquals("03/07/1985", saved.get("dob"));
        String url = (String) saved.get("headImage");
        // The URL is passed as the failure message; the photo must have been uploaded under the
        // server's /UPLOAD/files/ path.
        assertTrue(url, url.startsWith(server.url() + "/UPLOAD/files/"));
        // Fetching the stored URL must return a non-empty body, which shows the upload kept the
        // bytes.
        assertTrue(HomeScreens.send(url, "GET", null).length() > 0);

        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Robolectric does not pass results between activities, so the profile screen's result
        // intent is handed to the home screen manually, and the home screen should then swap the
        // photo drawable.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        assertTrue(photo.getDrawable() != before);

        // a fresh sign-in's profile tab fetches the stored head image and shows it
        View again = HomeScreens.page((FragmentActivity) signIn("ann", "secret123"), UserProfileFragment.class).getView();
        ImageView stored = again.findViewById(R.id.me_photo);
        // The fresh profile page loads the photo asynchronously; only a bitmap 8 pixels wide
        // matches the uploaded image, so a default image of another width does not end the wait.
        waitFor(() -> stored.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) stored.getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void emptyNameIsRefusedAndNothingIsSent() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT).put("firstname", "Ann");
        FragmentActivity home = (FragmentActivity) signIn("ann", "secret123");
        HomeScreens.page(home, UserProfileFragment.class).getView().findViewById(R.id.about_me).performClick();
        ProfileActivity profile = (ProfileActivity) next(home);
        TextView first = profile.findViewById(R.id.tvFirstName);
        waitFor(() -> "Ann".equals(first.getText().toString()));
        // The test expects a name made only of a space to be refused in the same way as an empty
        // one.
        first.setText(" ");
        shadowOf(profile).clickMenuItem(R.id.save_btn);
        waitFor(() -> ShadowToast.showedToast("Error! The first name cannot be empty!"));
        // The stored first name still holds the seeded value, so the refused save changed nothing
        // on the server.
        assertEquals("Ann", server.account("ann").get("firstname"));
    }
}
