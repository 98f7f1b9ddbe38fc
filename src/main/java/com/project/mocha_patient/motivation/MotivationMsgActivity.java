/*
 * Shows one motivation message taken from intent extras and reports to the server that it has been
 * read. onCreate loads the login session first, because bindContent fills in the views and then
 * immediately sends a READ request containing the username, token and dayIndex. Only a response
 * whose JSON status is 200 marks the local row for that user and day as read, through
 * MotivationData.markAsRead. Any failure is only logged, which leaves the local row unread.
 */
package com.project.mocha_patient.motivation;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * This activity is used to show the full content of the motivation messages.
 * Display the topic and the complete text of the content.
 */
public final class MotivationMsgActivity extends MyActionBarActivity {

    @Nullable
    private LoginUser userSession;
    /**
     * Defaults to 0 when the extra is missing. It selects both the server record and the local row
     * that gets marked.
     */
    private int dayIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motivation_msg_activity);

        // Must run before bindContent, since the request built there reads userSession.
        this.userSession = LoginUser.fromApplication(getApplication());
        bindContent();
    }

    private final void bindContent() {
        final Intent intent = getIntent();
        final String topic = intent.getStringExtra("Topic");
        final String content = intent.getStringExtra("Content");
        intent.getStringExtra("date");
        this.dayIndex = intent.getIntExtra("dayIndex", 0);

        final TextView tvTopic = findViewById(R.id.tvTopic);
        final TextView tvContent = findViewById(R.id.tvContent);

        tvTopic.setText(topic);
        tvContent.setText(content);

        // Mark the read status to the server.
        sendReadRequest();
    }

    private final void sendReadRequest() {
        try {
            final JSONObject postJson = new JSONObject();
            // With a null session, JSONObject.put with a null value leaves the key out, so
            // username and token are not sent at all.
            postJson.put("username", userSession != null ? userSession.username : null);
            postJson.put("token", userSession != null ? userSession.token : null);
            postJson.put("action", "READ");
            postJson.put("dayIndex", this.dayIndex);

            final HttpRequest task = HttpRequest.create(this);
            task.setUrl("https://203.0.113.10/MOCHA/motivational_message.php");
            task.setMethod(HttpRequest.HttpMethod.POST);
            task.setJsonBody(postJson);
            // The HTTP code is ignored. Success is judged only by the "status" field in the
            // response body.
            task.setPostListener((code, resultJson) -> onReadResponse(resultJson));
            task.setErrorListener(ReadErrorCallback.INSTANCE);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or non-integer "status" throws inside the try, so the local row stays unread.
     */
    private final void onReadResponse(JSONObject responseJson) {
        try {
            int statusValue = responseJson.getInt("status");
            if (statusValue == 200) {
                final ContentResolver cr = getContentResolver();
                MotivationData.markAsRead(cr, userSession != null ? userSession.username : null, this.dayIndex);
                Logger.log("Success to mark the read status.");
            } else {
                Logger.log("Failed to mark read status on server.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When this activity is the top one, it is finished and HomeActivity is started.
        final boolean isTopActivity = DateUtils.isTopActivity(this);
        if (isTopActivity) {
            finish();

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

}
