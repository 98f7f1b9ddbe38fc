/*
 * The reminder list: the reminders of the coming 30 days (today included), from GET
 * reminder/individual.php, one row each with the message and "date time, Location: x". In the
 * physician app it lists the chosen patient's reminders (SessionInfo.accountId), in the patient
 * app the current clinician's (UserCache.accountId), as ReminderFetcher does.
 */
package com.project.mocha_patient.reminders;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.session.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemindersHomeActivity extends MyActionBarActivity {
    /**
     * The SimpleAdapter is built on this same list, so showReminders changes it in place and then
     * notifies the adapter rather than making a new list.
     */
    private final List<Map<String, String>> reminders = new ArrayList<>();
    private SimpleAdapter adapter;
    private LoginUser session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminders_home_activity);
        setTitle("Reminders");
        // Must be read before loadReminders, whose url needs the session's username and token.
        session = LoginUser.fromApplication(getApplication());

        // Each row's "message" and "when" entries fill the first and second text lines of the
        // built-in two-line item.
        adapter = new SimpleAdapter(this, reminders, android.R.layout.simple_list_item_2,
                new String[]{"message", "when"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView listView = (ListView) findViewById(R.id.lvReminders);
        listView.setAdapter(adapter);

        loadReminders();
    }

    private void loadReminders() {
        String subject = LoginKeeper.isPhysicianApp() ? SessionInfo.accountId : UserCache.accountId;
        HttpRequest request = HttpRequest.create(this);
        // Days 0 to 29, with the times 00:00:00 and 23:59:59, cover 30 whole days; if today is the
        // 1st of a month, the range ends at the close of the 30th.
        request.setUrl(ApiUrls.getReminderUrl(session.username, session.token, subject,
                AppUtils.dateStringAfterDays(0), "00:00:00",
                AppUtils.dateStringAfterDays(29), "23:59:59"));
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestCode, JSONObject json) {
                showReminders(json);
            }
        });
        request.execute();
    }

    private void showReminders(JSONObject json) {
        // Cleared first, so a reply with totalcount 0, or one that fails to parse, leaves no old
        // rows behind.
        reminders.clear();
        try {
            // A missing totalcount or itemarray, or an item without msg_content, msg_date or time,
            // throws into the catch. Rows added before the failing item stay, so a bad third item
            // still shows the first two.
            if (json.getInt("totalcount") == 0) {
                Toast.makeText(this, "No reminders.", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray array = json.getJSONArray("itemarray");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Map<String, String> row = new HashMap<>();
                    row.put("message", item.getString("msg_content"));
                    // location is read with optString, so an item without it ends in "Location: "
                    // with nothing after.
                    row.put("when", item.getString("msg_date") + " " + item.getString("time")
                            + ", Location: " + item.optString("location"));
                    reminders.add(row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after both the normal path and the catch, so the list redraws to match reminders.
        adapter.notifyDataSetChanged();
    }
}
