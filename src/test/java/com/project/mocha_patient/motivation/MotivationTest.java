/*
 * Follows motivational messages from a physician to a patient: two are posted on the server
 * through ChatTest.call, and the patient's home shows an unread badge of 2. Opening the history
 * and then one message marks it read both in the local store counted by MotivationData and on the
 * server.
 */
package com.project.mocha_patient.motivation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.message.ChatTest;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotivationTest extends AppTest {

    @Test
    public void unreadBadgeOpensHistoryAndReadingMarksItOnTheServer() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        for (String topic : new String[]{"Sleep well", "Keep moving"}) {
            ChatTest.call(server, "drbob", "motivational_message.php", new JSONObject().put("subject", "ann")
                    .put("msgTopic", topic).put("msgContent", topic + ", today."), null);
        }

        Activity home = signIn("ann", "secret123");
        waitFor(() -> {
            // The badge is looked up through the window's decor view and may not exist yet, so
            // null counts as not ready.
            TextView badge = home.getWindow().getDecorView().findViewById(R.id.motivation_badge_text);
            return badge != null && "2".equals(badge.getText().toString());
        });
        // The click goes to the badge's parent view, which opens the history.
        View badge = home.getWindow().getDecorView().findViewById(R.id.motivation_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        ((View) badge.getParent()).performClick();

        Activity history = next(home);
        ListView list = history.findViewById(R.id.lvMotivation);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        // The second message posted comes first in the list, so the history shows newest first.
        assertEquals("Keep moving", ((TextView) first.findViewById(R.id.tvTopic)).getText().toString());
        list.performItemClick(first, 0, 0);

        Activity shown = next(history);
        assertEquals("Keep moving, today.", ((TextView) shown.findViewById(R.id.tvContent)).getText().toString());
        // Reading one of the two leaves one unread in the local store.
        waitFor(() -> MotivationData.countUnread(shown.getContentResolver(), "ann") == 1);
        // In the server history the second message posted sits at index 1 and now has isRead 1;
        // the list key here is itemArray.
        JSONObject stored = ChatTest.call(server, "ann", "motivational_message.php", null, "&q=history")
                .getJSONArray("itemArray").getJSONObject(1);
        assertEquals(1, stored.getInt("isRead"));
    }
}
