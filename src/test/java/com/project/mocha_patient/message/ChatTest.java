/*
 * Exercises chat from the patient side while a second user acts directly on the server through
 * call, which sends the HTTP requests another signed-in app would. One test picks the clinician
 * through ClinicianListActivity, reads an incoming message and replies; the other has a clinician
 * already stored, picks an image and expects it uploaded and sent as its URL. Messages are read
 * back from the server through history and from the screen through bubbleText. UserCache.accountId
 * is static, so it is cleared before each test.
 */
package com.project.mocha_patient.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.music_therapy.ClinicianListActivity;
import com.project.mocha_patient.session.UserCache;

import mochastub.MochaStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    /** What another user's app would send: GET with a query, or POST JSON, signed in as that user. */
    public static JSONObject call(MochaStubServer server, String user, String path, JSONObject post, String query) throws Exception {
        // The server supplies this user's session token, sent along with the username as the app
        // does.
        String token = server.tokenFor(user);
        // GET puts username, token and query in the URL, so query must start with & and must not
        // be null; POST uses the bare path and ignores query.
        String url = server.url() + "/MOCHA/" + path + (post == null ? "?username=" + user + "&token=" + token + query : "");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                // username and token are put into the caller's JSONObject itself before it is
                // written as UTF-8.
                out.write(post.put("username", user).put("token", token).toString().getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A status HttpURLConnection treats as an error surfaces as an IOException from
        // getInputStream instead of a JSON body.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    static JSONArray history(MochaStubServer server, String user, String peer) throws Exception {
        // Asks for up to 50 messages between user and peer; the list comes back under itemarray.
        return call(server, user, "message/individual.php", null, "&counterpart=" + peer + "&date=now&time=now&count=50")
                .getJSONArray("itemarray");
    }

    static String bubbleText(ListView list, int i) {
        // Builds a fresh row with no recycled view, so the text reflects the adapter's item i.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    @Before
    public void noClinicianChosen() {
        UserCache.accountId = "";
    }

    @Test
    public void patientChoosesClinicianThenChats() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        // drbob's message is stored before ann signs in, and ann's unread count is raised to 1 so
        // opening the chat can be seen to reset it.
        call(server, "drbob", "message/individual.php", new JSONObject().put("counterpart", "ann")
                .put("msg_type", "MSG_TEXT").put("msg_content", "How are you?"), null);
        MessageCountStore.incrementIndividualCount(RuntimeEnvironment.getApplication(), "ann");

        Activity home = signIn("ann", "secret123");
        waitFor(() -> home.findViewById(R.id.message_btn) != null);
        home.findViewById(R.id.message_btn).performClick();
        // Robolectric only records the started activity, so the chooser is launched by hand from
        // the intent home asked for.
        ShadowActivity.IntentForResult chooserIntent = shadowOf(home).getNextStartedActivityForResult();
        ClinicianListActivity chooser = start(ClinicianListActivity.class, chooserIntent.intent);
        ListView clinicians = chooser.findViewById(R.id.lvClinician);
        waitFor(() -> clinicians.getAdapter().getCount() == 1);
        // Picking the only clinician finishes the chooser with a result, which is fed back to home
        // so it opens the chat.
        clinicians.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(home).receiveResult(chooserIntent.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        IndividualMsgActivity chat = (IndividualMsgActivity) next(home);
        assertEquals("drbob", chat.getTitle().toString());
        // Opening the chat clears the unread count that was set to 1.
        assertEquals(0, MessageCountStore.getIndividualCount(chat, "ann"));
        ListView list = chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("How are you?", bubbleText(list, 0));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Fine, thanks");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Fine, thanks", bubbleText(list, 1));
        // The reply is second in the server history, after drbob's message, with ann as owner.
        JSONObject stored = history(server, "drbob", "ann").getJSONObject(1);
        assertEquals("Fine, thanks", stored.getString("msg_content"));
        assertEquals("ann", stored.getString("msg_owner"));
    }

    @Test
    public void imageIsUploadedThenSentAsItsUrl() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        // Stores drbob as the current clinician, so the message button opens the chat directly
        // without the chooser.
        com.project.mocha_patient.common.PreferenceStore.putString(RuntimeEnvironment.getApplication(), "ds_current_clinician", "drbob");
        Activity home = signIn("ann", "secret123");
        waitFor(() -> home.findViewById(R.id.message_btn) != null);
        home.findViewById(R.id.message_btn).performClick();
        IndividualMsgActivity chat = (IndividualMsgActivity) next(home);

        chat.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(chat.getCacheDir(), "photo.jpg");
        // Writes a real 4 × 4 JPEG into the cache so the app has an image to read through the
        // returned file URI.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ListView list = chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        JSONObject stored = history(server, "drbob", "ann").getJSONObject(0);
        assertEquals("MSG_IMAGE", stored.getString("msg_type"));
        String url = stored.getString("msg_content");
        // The stored content is an upload URL under /MOCHAUPLOAD/files/, and the on-screen item
        // holds that same URL.
        assertTrue(url, url.startsWith(server.url() + "/MOCHAUPLOAD/files/"));
        assertEquals(url, ((ChatMessage) list.getAdapter().getItem(0)).getMsgBody());
    }
}
