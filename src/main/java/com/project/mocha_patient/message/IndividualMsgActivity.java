/*
 * One-to-one chat between the logged-in user and one peer. The peer is the "PeerUserName" extra
 * (the physician's chat history list), otherwise the chosen patient (SessionInfo.accountId) in the
 * physician app, or the current clinician (UserCache.accountId) in the patient app. Opening the
 * chat clears the unread counters. Messages come from GET message/individual.php; rows owned by
 * "SELF" are this user's (outgoing), the rest the peer's (ingoing). Times are shifted by the
 * server time offset and shown oldest first. Sending POSTs to message/individual.php and shows the
 * bubble once the server accepts it. JobSchedulerService checks for this class to know whether the
 * chat is on screen; while it shows, its "individual_message" broadcast reloads the messages.
 */
package com.project.mocha_patient.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ServerTimeSync;
import com.project.mocha_patient.provider.MochaPatientDatabaseHelper;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.session.UserCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IndividualMsgActivity extends BaseMessageActivity {
    private LoginUser session;
    private String peerUserName;
    private String peerHeadImage;
    private String ownHeadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything loadMessages needs is set before super.onCreate, which calls it.
        session = LoginUser.fromApplication(getApplication());
        Intent intent = getIntent();
        peerUserName = intent.getStringExtra("PeerUserName");
        if (peerUserName == null) {
            peerUserName = LoginKeeper.isPhysicianApp() ? SessionInfo.accountId : UserCache.accountId;
        }
        peerHeadImage = intent.getStringExtra("HeadImage");
        if (peerHeadImage == null) {
            peerHeadImage = HeadImageStore.getHeadImageUrl(this, peerUserName);
        }
        ownHeadImage = HeadImageStore.getHeadImageUrl(this, session.username);
        setTitle(peerUserName);

        clearUnread();
        super.onCreate(savedInstanceState);
    }

    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(newMessageReceiver, new IntentFilter("individual_message"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    private void clearUnread() {
        MessageCountStore.clearIndividualCount(this, session.username);
        if (LoginKeeper.isPhysicianApp()) {
            ContentValues values = new ContentValues();
            values.put("unread_msg", 0);
            getContentResolver().update(MochaPatientDatabaseHelper.LastChattingHistoryTable.CONTENT_URI, values,
                    "username = ?", new String[]{String.valueOf(peerUserName)});
        }
    }

    @Override
    public void loadMessages() {
        HttpRequest request = HttpRequest.create(this);
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setUrl(ApiUrls.getIndividualMessageUrl(session.username, session.token, peerUserName, 50));
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                List<ChatMessage> messages = parseMessages(jsonObject);
                if (!messages.isEmpty()) {
                    updateMessageList(messages);
                }
            }
        });
        request.setErrorListener(new HttpRequest.ApiErrorListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(IndividualMsgActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        request.execute();
    }

    private List<ChatMessage> parseMessages(JSONObject response) {
        List<ChatMessage> messages = new ArrayList<>();
        try {
            if (response.getInt("totalcount") == 0) {
                return messages;
            }
            JSONArray itemArray = response.getJSONArray("itemarray");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                boolean ingoing = !"SELF".equals(item.getString("msg_owner"));
                Calendar date = ServerTimeSync.shiftCalendar(
                        AppUtils.parseDateTime(item.getString("msg_date") + " " + item.getString("time")),
                        ServerTimeSync.timeOffset);

                ChatMessage message = new ChatMessage();
                message.setDate(DateUtils.formatDateTime(date));
                message.setMsgBody(item.getString("msg_content"));
                message.setMsgType(item.getString("msg_type"));
                message.setIngoing(ingoing);
                message.setSenderName(ingoing ? peerUserName : session.username);
                message.setThumbnailUrl(ingoing ? peerHeadImage : ownHeadImage);
                messages.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }

        // Oldest first, whatever order the server sends.
        Collections.sort(messages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage a, ChatMessage b) {
                return Long.compare(AppUtils.parseDateTime(a.getDate()).getTimeInMillis(),
                        AppUtils.parseDateTime(b.getDate()).getTimeInMillis());
            }
        });
        return messages;
    }

    @Override
    public String getUploadUrl() {
        return "https://203.0.113.10/MOCHAUPLOAD/uploadfile.php";
    }

    @Override
    public void sendMessage(String msgType, String msgBody) {
        final ChatMessage message = new ChatMessage();
        message.setDate(DateUtils.formatDateTime(Calendar.getInstance()));
        message.setSenderName(session.username);
        message.setIngoing(false);
        message.setMsgBody(msgBody);
        message.setMsgType(msgType);
        message.setThumbnailUrl(ownHeadImage);

        try {
            JSONObject body = new JSONObject();
            body.put("username", session.username);
            body.put("token", session.token);
            body.put("counterpart", peerUserName);
            body.put("msg_type", msgType);
            body.put("msg_content", msgBody);

            HttpRequest request = HttpRequest.create(this);
            request.setUrl(ApiUrls.getIndividualMessageEndpointUrl());
            request.setShowProgress(true);
            request.setProgressMessage("Sending message, please wait..");
            request.setMethod(HttpRequest.HttpMethod.POST);
            request.setJsonBody(body);
            request.setPostListener(new HttpRequest.PostJsonListener() {
                @Override
                public void onResponse(int requestCode, JSONObject response) {
                    Logger.log("Server response>>>" + response.toString());
                    addMessage(message);
                }
            });
            request.setErrorListener(new HttpRequest.ApiErrorListener() {
                @Override
                public void onError(String error) {
                    Toast.makeText(IndividualMsgActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened straight from a notification, back returns to the home screen of the app's role.
        if (DateUtils.isTopActivity(this)) {
            finish();
            startActivity(new Intent(this, LoginKeeper.isPhysicianApp() ? PhysicianHomeActivity.class : HomeActivity.class));
        } else {
            super.onBackPressed();
        }
    }
}
