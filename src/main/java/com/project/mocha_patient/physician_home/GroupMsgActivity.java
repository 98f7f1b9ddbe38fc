/*
 * Shows and sends messages for one group chat. onCreate builds the group details from the
 * launching intent and the logged-in session, then hands over to the base message screen, whose
 * loadMessages hook fetches recent messages by GET. The response is parsed into messageList, each
 * date is shifted by the server time offset, and the result goes to updateMessageList. Sending
 * runs from sendMessage to postGroupMessage to sendMessageToServer, and the message is added to
 * the screen only when the POST succeeds. The menu opens GroupCreationActivity to modify the
 * group.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.message.BaseMessageActivity;
import com.project.mocha_patient.message.ChatMessage;
import com.project.mocha_patient.message.HeadImageStore;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.network.ServerTimeSync;
import com.project.mocha_patient.progress.SortedEntries;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.session.UserCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupMsgActivity extends BaseMessageActivity {
    /**
     * Parsed messages keyed by their combined date-time string. The list is cleared and refilled
     * on every load, then read by index in displayMessages.
     */
    SortedEntries<ChatMessage> messageList = new SortedEntries();
    private LoginUser session;
    private String role;
    /**
     * Built in onCreate from intent extras. Its group name is the backend identifier used in both
     * the fetch URL and the POST body.
     */
    private GroupsItemData groupInfo;
    /**
     * Head image URL of the logged-in user, stored as the thumbnail of every message this screen
     * creates or loads.
     */
    private String chatId = "";


    /**
     * Builds the GET URL from the session credentials, the group name, the date range and the
     * count, so session and groupInfo must already be set. On success the list is rebuilt and
     * shown. On failure the error text is logged and toasted, and the displayed messages are not
     * touched.
     */
    private void loadGroupMessages(String userName, String sessionid, String role, String startDate, String endDate, int count) {
        HttpRequest request = HttpRequest.create(this);
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setUrl(ApiUrls.getGroupMessageUrl(session.username, session.token, groupInfo.getGroupName(), startDate, endDate, count));
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                parseGroupMessages(jsonObject);
                displayMessages();
            }
        });
        request.setErrorListener(new HttpRequest.ApiErrorListener() {
            @Override
            public void onError(String error) {
                Logger.log("error>>>>" + error);
                Toast.makeText(GroupMsgActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        request.execute();
    }

    private void parseGroupMessages(JSONObject response) {
        // Clearing first means a response with no items leaves messageList empty rather than
        // holding the previous load.
        messageList.clear();
        try {
            String userName = response.getString("username");
            int item_count = response.getInt("totalcount");
            // With zero items nothing is added, so displayMessages returns early and the screen
            // keeps what it showed before.
            if (item_count == 0) {
                return;
            }
            JSONArray itemArray = response.getJSONArray("itemarray");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObj = itemArray.getJSONObject(i);
                String msg_content = itemObj.getString("msg_content");
                String msg_type = itemObj.getString("msg_type");
                String msg_date = itemObj.getString("msg_date");
                String time = itemObj.getString("time");
                ChatMessage aMessage = new ChatMessage();
                // The date and time fields are joined with one space. This string is both the
                // message date and its key in messageList, and displayMessages later parses it
                // back.
                String msg_date_time = msg_date + " " + time;
                aMessage.setDate(msg_date_time);
                aMessage.setMsgBody(msg_content);
                aMessage.setMsgType(msg_type);
                // Every loaded message is marked outgoing and given the logged-in user's name and
                // head image.
                aMessage.setSenderName(session.username);
                aMessage.setThumbnailUrl(chatId);
                aMessage.setIngoing(false);

                messageList.add(msg_date_time, aMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the JSON body from the credentials, the group name, and the message's type and body.
     * It then passes the body and the message to sendMessageToServer so the message can be shown
     * once the server accepts it.
     */
    private void postGroupMessage(String userName, String sessionid, String group_name, final ChatMessage message) {
        try {
            JSONObject info = new JSONObject();
            info.put("username", userName);
            info.put("token", sessionid);
            info.put("groupName", group_name);
            info.put("msg_type", message.getMsgType());
            info.put("msg_content", message.getMsgBody());
            // the token is kept out of the log
            JSONObject logInfo = new JSONObject(info.toString());
            logInfo.remove("token");
            Logger.log("MSG POST-------------->" + logInfo.toString());
            sendMessageToServer(info, message);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadMessages() {
        // Fetches up to 50 messages, with "now" passed as both the start and the end of the range.
        loadGroupMessages(session.username, session.token, role, "now", "now", 50);
    }


    @Override
    public String getUploadUrl() {
        return "https://203.0.113.10/MOCHAUPLOAD/uploadfile.php";
    }

    @Override
    public void sendMessage(String msg_type, String msg_body) {
        ChatMessage msg = new ChatMessage();
        // Stamped with the local current time at send. The server's success response is only
        // logged, so no server time is read back into the message.
        msg.setDate(DateUtils.formatDateTime(Calendar.getInstance()));
        // The physician build sends under a fixed label instead of the user's first name.
        msg.setSenderName(LoginKeeper.isPhysicianApp() ? "Music Therapist" : session.firstName);
        msg.setIngoing(false);
        msg.setMsgBody(msg_body);
        msg.setMsgType(msg_type);
        msg.setThumbnailUrl(chatId);
        // Nothing appears on screen yet. The message is added only in the POST success callback.
        postGroupMessage(session.username, session.token, groupInfo.getGroupName(), msg);
    }


    @Override
    public void onBackPressed() {
        // When DateUtils.isTopActivity reports this screen as top, back finishes it and starts
        // HomeActivity. Otherwise normal back handling applies.
        if (DateUtils.isTopActivity(this)) {
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session, role, head image and group details are all set before super.onCreate, so they
        // are ready if the base class loads or sends messages during its own setup.
        session = LoginUser.fromApplication(getApplication());
        role = UserCache.accountId;
        chatId = HeadImageStore.getHeadImageUrl(this, session.username);

        Intent intent = getIntent();

        // The "GroupDescription" extra is the display name and title, and the "GroupName" extra is
        // the backend identifier. Both end up in groupInfo.
        String groupName = intent.getStringExtra("GroupDescription");
        String groupBackendId = intent.getStringExtra("GroupName");
        String headImgUrl = intent.getStringExtra("HeadImage");
        // A missing "ProgramId" extra becomes 0.
        Integer programId = intent.getIntExtra("ProgramId", 0);
        setTitle(groupName);

        groupInfo = new GroupsItemData(headImgUrl, groupBackendId, groupName, programId);

        // The physician build replaces the role read from UserCache with SessionInfo's account id.
        if (LoginKeeper.isPhysicianApp()) {
            role = SessionInfo.accountId;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mass_group, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The intent is built for any menu item but started only for the modify button. Other
        // items go to the base class.
        Intent intent = new Intent(this, GroupCreationActivity.class);
        if (id == R.id.modify_btn) {
            intent.putExtra("Action", "MODIFY");
            intent.putExtra("GroupName", groupInfo.getGroupName());
            intent.putExtra("ProgramId", groupInfo.getProgramId());
            intent.putExtra("Description", groupInfo.getGroupDescription());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the body with a progress dialog. On success the response is only logged, and the
     * caller's message is then added through the base class addMessage. On error the message is
     * not added and the error is toasted.
     */
    void sendMessageToServer(JSONObject info, final ChatMessage message) {
        HttpRequest request = HttpRequest.create(this);
        request.setUrl("https://203.0.113.10/MOCHA/message/group_msg.php");
        request.setShowProgress(true);
        request.setProgressMessage("Sending message, please wait..");
        request.setMethod(HttpRequest.HttpMethod.POST);
        request.setJsonBody(info);

        request.setPostListener(new HttpRequest.PostJsonListener() {
            @Override
            public void onResponse(int requestCodeTwo, final JSONObject response) {
                Logger.log("Server response>>>" + response.toString());
                GroupMsgActivity.super.addMessage(message);
            }
        });
        request.setErrorListener(new HttpRequest.ApiErrorListener() {
            @Override
            public void onError(String error) {
                Logger.log("sendMessageToServer>>>Server response>>>" + error);
                Toast.makeText(GroupMsgActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });

        request.execute();
    }

    public void displayMessages() {
        List<ChatMessage> messages = new ArrayList<>();
        // An empty list returns without calling updateMessageList, so the displayed messages are
        // left unchanged.
        if (messageList.size() <= 0) {
            return;
        }
        for (int i = 0; i < messageList.size(); i++) {
            ChatMessage message = messageList.getValue(i);

            // Parses the stored date, shifts it by ServerTimeSync.timeOffset and writes it back
            // into the same message object, so running this twice on one parse would shift the
            // date twice. Each load rebuilds messageList before calling it.
            Calendar adjustedDate = ServerTimeSync.shiftCalendar(AppUtils.parseDateTime(message.getDate()), ServerTimeSync.timeOffset);
            message.setDate(DateUtils.formatDateTime(adjustedDate));
            messages.add(message);
        }
        super.updateMessageList(messages);
    }
}
