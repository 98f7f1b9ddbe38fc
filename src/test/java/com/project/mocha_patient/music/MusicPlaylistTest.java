/*
 * Tests the patient's music therapy screens against the test server. The tests cover Spotify
 * authorisation through the server's sign-in page, picking one of the user's playlists, a rejected
 * token, playing a saved playlist after a mood entry, and the after-playlist report. The static
 * helpers http, redirectTo, token and returnResult are also used by other test classes. http is
 * how every test reaches the server directly, both to seed data and to read back what the app
 * saved. Activities are checked one at a time, and each finished activity's result is passed to
 * its caller with returnResult.
 */
package com.project.mocha_patient.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.music_therapy.AfterPlaylistActivity;
import com.project.mocha_patient.music_therapy.MusicTherapySettingActivity;
import com.project.mocha_patient.music_therapy.SpotifyAuthorizationActivity;
import com.project.mocha_patient.music_therapy.SpotifyRemotePlayerActivity;
import com.project.mocha_patient.music_therapy.UserPlaylistsActivity;

import mochastub.MochaStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MusicPlaylistTest extends AppTest {

    /** One request to the stand-in server; returns the body (or the Location of a redirect). */
    static String http(String url, String bearer, String jsonBody) throws Exception {
        // Redirects are not followed, so a 302 returns its Location header. That is how the
        // authorize step's redirect, with the access token in it, is captured as a string.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        // The bearer token is only sent when given. The Spotify API paths are called with it, and
        // the /MOCHA/ backend calls pass null.
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        // A JSON body turns the request into a POST, because HttpURLConnection switches to POST
        // once output is enabled and written.
        if (jsonBody != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(jsonBody.getBytes("UTF-8")); }
        }
        if (c.getResponseCode() == 302) return c.getHeaderField("Location");
        // For a status of 400 or above the error stream is read, so error bodies come back as text
        // instead of ending in an IOException from getInputStream.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the body in 4 KB chunks until read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    /**
     * Sends a GET to a backend path under /MOCHA/ and parses the reply as one JSON object. The
     * caller supplies the query string, including username, token and subject.
     */
    JSONObject backend(String pathAndQuery) throws Exception {
        return new JSONObject(http(server.url() + "/MOCHA/" + pathAndQuery, null, null));
    }

    /** The user presses Allow on the Spotify sign-in stand-in page the WebView shows; returns the redirect. */
    String allowOnSignInPage(SpotifyAuthorizationActivity auth) throws Exception {
        // Spaces in the loaded URL are escaped as %20 so it can be requested with java.net.URL.
        String page = shadowOf((WebView) auth.findViewById(R.id.wvAuthorise)).getLastLoadedUrl().replace(" ", "%20");
        // The WebView must have loaded the authorize path served by the test server.
        assertTrue(page, page.startsWith(server.url() + "/accounts.spotify.com/authorize"));
        // Finds the anchor with id 'allow' and captures its href query without the leading '?'.
        Matcher m = Pattern.compile("id='allow' href='\\?([^']*)'").matcher(http(page, null, null));
        assertTrue(m.find());
        // Sends the Allow query to the same path. For example, page ".../authorize?x" with href
        // "?a=1&amp;b=2" requests ".../authorize?a=1&b=2". The reply is the redirect's Location.
        return http(page.substring(0, page.indexOf('?') + 1) + m.group(1).replace("&amp;", "&"), null, null);
    }

    /**
     * Hands the URL to the WebView client's onPageStarted, as a navigation to it would, without
     * loading any page.
     */
    static void redirectTo(SpotifyAuthorizationActivity auth, String url) {
        WebView wv = auth.findViewById(R.id.wvAuthorise);
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
    }

    /**
     * 13 is the length of "access_token=". For "...#access_token=abc&token_type=Bearer" this
     * returns "abc". It needs &token_type to follow the token.
     */
    static String token(String redirect) {
        return redirect.substring(redirect.indexOf("access_token=") + 13, redirect.indexOf("&token_type"));
    }

    /**
     * The returning activity must already be finishing. Its result code and result intent are
     * delivered to the caller as the answer to the intent that started it.
     */
    static void returnResult(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void patientSignsInToSpotifyAndPicksAPlaylistFromTheProfileTab() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity home = signIn("ann", "secret123");
        ((BottomNavigationViewEx) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_more);
        waitFor(() -> home.findViewById(R.id.btnMusicTherapy) != null);
        home.findViewById(R.id.btnMusicTherapy).performClick();
        MusicTherapySettingActivity settings = (MusicTherapySettingActivity) next(home);

        settings.findViewById(R.id.btnSelectPlaylist).performClick();
        SpotifyAuthorizationActivity auth = (SpotifyAuthorizationActivity) next(settings);
        String redirect = allowOnSignInPage(auth);
        // The redirect must go to the app's redirect address with the token in the fragment.
        assertTrue(redirect, redirect.startsWith("http://203.0.113.10/mocha/spotify/#access_token="));
        // the user has two playlists in Spotify
        for (String name : new String[]{"Calm piano", "Rainy day"})
            http(server.url() + "/api.spotify.com/v1/me/playlists", token(redirect), "{\"name\":\"" + name + "\"}");
        // Giving the redirect to the WebView client must finish the authorisation screen. Its
        // result then goes back to the settings screen, which opens the playlist list.
        redirectTo(auth, redirect);
        returnResult(settings, auth);

        UserPlaylistsActivity lists = (UserPlaylistsActivity) next(settings);
        ListView lv = lists.findViewById(R.id.lvPlaylist);
        // Waits for both playlists to load, and the title must report the count.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("2 playlists found", lists.getTitle().toString());
        // Picks the second row, which the checks below expect to be "Rainy day".
        shadowOf(lv).performItemClick(1);
        returnResult(settings, lists);

        assertEquals("Rainy day", ((TextView) settings.findViewById(R.id.tvPlaylistName)).getText().toString());
        // The choice is saved in preferences as JSON with at least a name and a spotify:playlist:
        // uri.
        JSONObject saved = new JSONObject(PreferenceStore.getString2(settings, "ds_spotify_playlist"));
        assertEquals("Rainy day", saved.getString("name"));
        assertTrue(saved.getString("uri").startsWith("spotify:playlist:"));
    }

    @Test
    public void aRejectedSpotifyTokenClosesThePlaylistsWithAMessage() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        signIn("ann", "secret123");
        // The server rejects the token "expired". The list must then close itself and show the
        // re-authorise toast.
        UserPlaylistsActivity lists = start(UserPlaylistsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPlaylistsActivity.class).putExtra("AccessToken", "expired"));
        waitFor(lists::isFinishing);
        waitFor(() -> ShadowToast.showedToast("The access token expired, please authorize it again."));
    }

    @Test
    public void playlistPlaysAfterTheMoodEntryAndTheReportSavesTheDaysWellness() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity home = signIn("ann", "secret123");
        // Seeds a saved playlist in preferences so the home screen's play button has a playlist to
        // start.
        PreferenceStore.putString(home, "ds_spotify_playlist",
                "{\"id\":\"p1\",\"name\":\"Calm piano\",\"uri\":\"spotify:playlist:p1\"}");
        waitFor(() -> home.findViewById(R.id.btnPlayMusic) != null);
        ((SeekBar) home.findViewById(R.id.anxietySeekBar)).setProgress(60);
        ((SeekBar) home.findViewById(R.id.depressionSeekBar)).setProgress(40);
        home.findViewById(R.id.btnPlayMusic).performClick();

        SpotifyRemotePlayerActivity player = (SpotifyRemotePlayerActivity) next(home);
        TextView song = player.findViewById(R.id.tvSongName);
        waitFor(() -> song.getText().length() > 0);
        String first = song.getText().toString();
        // the click also saved the mood entry; its reply (the home's toast) must come before the report rewrites the day
        waitFor(() -> ShadowToast.showedToast("Changes saved..."));
        // Four minutes of looper time is why the playing time reads 04:00 and the report stores
        // completedTime 240 with 2 songs completed.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES); // the first song ends, the second plays a minute
        assertFalse(first.equals(song.getText().toString()));
        assertEquals("04:00", ((TextView) player.findViewById(R.id.tvPlayingTime)).getText().toString());
        player.findViewById(R.id.btnStop).performClick();

        // Stopping opens the after-playlist screen, with the anxiety bar starting at the
        // before-value of 60.
        AfterPlaylistActivity after = (AfterPlaylistActivity) next(player);
        SeekBar anxiety = after.findViewById(R.id.anxietySeekBar), depression = after.findViewById(R.id.depressionSeekBar);
        assertEquals(60, anxiety.getProgress());
        for (SeekBar bar : new SeekBar[]{anxiety, depression}) {
            bar.setProgress(bar == anxiety ? 30 : 20);
            // setProgress does not end a drag, so the listener's onStopTrackingTouch is called by
            // hand, as releasing the bar would.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        ((EditText) after.findViewById(R.id.edtComments)).setText("felt calmer");
        after.findViewById(R.id.btnSubmit).performClick();
        waitFor(after::isFinishing);
        waitFor(() -> ShadowToast.showedToast("Report submitted successfully"));

        // The backend takes MM/dd/yyyy dates. Using today as both sDate and eDate limits the query
        // to this test's session.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        String auth = "username=ann&token=" + server.tokenFor("ann") + "&subject=ann";
        JSONArray reports = backend("music_therapy_report.php?" + auth + "&sDate=" + today + "&eDate=" + today)
                .getJSONArray("itemArray");
        assertEquals(1, reports.length());
        JSONObject r = reports.getJSONObject(0);
        assertEquals(first, r.getString("nameOfFirstSong"));
        // 2 songs and 240 seconds follow from the four minutes advanced above.
        assertEquals(2, r.getInt("numberOfCompletedSongs"));
        assertEquals(240, r.getInt("completedTime"));
        assertEquals(60, r.getInt("anxietyBeforeValue"));
        assertEquals(30, r.getInt("anxietyAfterValue"));
        assertEquals(40, r.getInt("depressionBeforeValue"));
        assertEquals(20, r.getInt("depressionAfterValue"));
        assertEquals("felt calmer", r.getString("patientComments"));
        // Submitting the report also stored the day's wellness music scales with the after-values
        // 30 and 20.
        JSONObject day = backend("wellness.php?" + auth + "&date=" + today);
        assertEquals(30, day.getInt("musicAnxietyScale"));
        assertEquals(20, day.getInt("musicDepressionScale"));
    }

    @Test
    public void aHiddenScaleIsSentAsMinusOneAndAnUnsetOneAsksFirst() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        signIn("ann", "secret123");
        AfterPlaylistActivity after = start(AfterPlaylistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AfterPlaylistActivity.class)
                        .putExtra("EnableDepressionScale", false).putExtra("anxietyBeforeValue", 50));
        assertEquals(android.view.View.GONE, after.findViewById(R.id.topDepression).getVisibility());
        after.findViewById(R.id.btnSubmit).performClick();
        // the anxiety bar was never touched: a warning asks before anything is sent
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content_text)).getText().toString().startsWith("You didn't set your anxiety value"));
        // Confirming the warning submits anyway.
        dialog.findViewById(R.id.confirm_button).performClick();
        waitFor(after::isFinishing);

        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        String reports = "music_therapy_report.php?username=ann&token=" + server.tokenFor("ann")
                + "&subject=ann&sDate=" + today + "&eDate=" + today;
        JSONObject r = backend(reports).getJSONArray("itemArray").getJSONObject(0);
        // The hidden depression scale is stored as -1, the untouched anxiety after-value as 50,
        // and the empty comment as "NONE".
        assertEquals(-1, r.getInt("depressionAfterValue"));
        assertEquals(50, r.getInt("anxietyAfterValue"));
        assertTrue(r.getBoolean("isDisableDepression"));
        assertEquals("NONE", r.getString("patientComments"));

        // both scales hidden: the anxiety bar's position is no rating either
        AfterPlaylistActivity none = start(AfterPlaylistActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AfterPlaylistActivity.class).putExtra("EnableDepressionScale", false).putExtra("EnableAnxietyScale", false)
                .putExtra("anxietyBeforeValue", 70));
        // With both scales off, the dialog is confirmed without checking its text.
        none.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(none::isFinishing);
        // Both reports match the same date range.
        org.json.JSONArray both = backend(reports).getJSONArray("itemArray"); // the same minute: either order
        // Picks whichever of the first two items has anxietyBeforeValue 70: index 0 if the first
        // one does, otherwise index 1.
        JSONObject second = both.getJSONObject(both.getJSONObject(0).getInt("anxietyBeforeValue") == 70 ? 0 : 1);
        assertEquals(70, second.getInt("anxietyBeforeValue"));
        assertEquals(-1, second.getInt("anxietyAfterValue"));
    }
}
