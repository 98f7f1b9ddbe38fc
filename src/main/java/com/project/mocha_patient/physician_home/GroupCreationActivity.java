/*
 * Creates a patient group, or changes an existing group's members, from usernames picked in
 * PickPatientListFragment. onCreate reads the action and description from the launching intent,
 * plus the group name for any action other than CREATE. When the fragment reports it has loaded,
 * the current members are fetched into groupMembers and marked as selected; that list is the
 * baseline for the later add and remove diffs. The save menu item either validates and creates the
 * group, or for MODIFY asks for confirmation and then posts separate ADD and REMOVE requests.
 * Every change goes through submitGroupAction and postGroupRequest, which close the screen with
 * RESULT_OK when the status is 200.
 */
package com.project.mocha_patient.physician_home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.GroupDiff;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.FileUploadTask;
import com.project.mocha_patient.network.FileUploaderResponse;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCreationActivity extends MyActionBarActivity implements PickPatientListFragment.OnPatientsLoadedListener {
    private TextView descriptionTextView;
    private ParcelableItem groupItem;
    private LoginUser loginUser;
    private ProgressBar progressBar;
    private String imagePath;
    /**
     * Set while a file upload task runs, so a second save does not start another upload.
     */
    private boolean isUploading = false;
    private String action = "CREATE";
    private PickPatientListFragment pickPatientFragment;
    /**
     * Members loaded from the server; compared against the fragment's selection to work out whom
     * to add or remove.
     */
    private Vector<String> groupMembers = new Vector<>();

    private void addMembers() {
        Vector<String> selectedUsernames = this.pickPatientFragment.getSelectedUsernames();
        // Sends only the usernames that GroupDiff.diffAdded returns for the loaded members versus
        // the current selection, as an ADD action; an empty result sends nothing.
        Vector<String> diffAdded = GroupDiff.diffAdded(this.groupMembers, selectedUsernames);
        if (diffAdded.size() > 0) {
            submitGroupAction(diffAdded, "ADD");
        }
    }

    private void saveGroup() {
        Toast toast;
        // The name is generated, not typed: "Android_", the username, "_" and the epoch
        // milliseconds. For example, user "u1" gives "Android_u1_" plus a 13-digit time, 24
        // characters in all. Two checks decide the outcome. The pattern rejects usernames with
        // characters other than letters, digits, '_' and '-'. The 50-character cap is exceeded by
        // a username longer than 28 characters.
        String groupName = buildGroupName(this.loginUser.username);
        if (groupName.isEmpty()) {
            toast = Toast.makeText(this, "Group name cannot be null.", Toast.LENGTH_SHORT);
        } else {
            Logger.log("groupName=" + groupName);
            if (!groupName.matches("^[A-Za-z0-9_-]{3,255}$")) {
                Logger.log("group name>>>>" + groupName);
                toast = Toast.makeText(this, R.string.invalid_name_pattern, Toast.LENGTH_SHORT);
            } else if (groupName.length() > 50) {
                toast = Toast.makeText(this, "The length of group name must be less than 50.", Toast.LENGTH_SHORT);
            } else {
                // The name and description are stored on groupItem before the description checks
                // run, and submitGroupAction later reads them from there.
                this.groupItem.setName(groupName);
                this.groupItem.setSubtitle(this.descriptionTextView.getText().toString());
                if (this.groupItem.getSubtitle().isEmpty()) {
                    toast = Toast.makeText(this, "Description cannot be null.", Toast.LENGTH_SHORT);
                } else if (this.groupItem.getSubtitle().length() > 50) {
                    toast = Toast.makeText(this, "The length of group description must be less than 50.", Toast.LENGTH_SHORT);
                } else {
                    // With an image path set, only the upload starts here; its callback stores the
                    // returned URL in groupItem's note, which submitGroupAction sends as headImg.
                    // Without an image, the selected patients are posted as CREATE; an empty
                    // selection sends nothing and shows no message.
                    if (this.imagePath != null) {
                        uploadImage();
                    } else {
                        Vector<String> selectedUsernames = this.pickPatientFragment.getSelectedUsernames();
                        if (selectedUsernames.size() > 0) {
                            submitGroupAction(selectedUsernames, "CREATE");
                        }
                    }
                    return;
                }
            }
        }
        // Reached only from the failing checks, each of which has set the toast to show.
        toast.show();
    }

    private String buildGroupName(String username) {
        return "Android_" + username + "_" + Calendar.getInstance().getTimeInMillis();
    }

    private void postGroupRequest(JSONObject request) {
        HttpRequest create = HttpRequest.create(this);
        create.setJsonBody(request);
        create.setMethod(HttpRequest.HttpMethod.POST);
        // Posts the action JSON; success here is status 200, unlike the status 100 that the GET
        // endpoints return.
        create.setUrl("https://203.0.113.10/MOCHA/group.php");
        create.setPostListener(new HttpRequest.PostJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject reply) {
                try {
                    int status = reply.getInt("status");
                    if (status == 200) {
                        Toast.makeText(GroupCreationActivity.this, "Change saved.", Toast.LENGTH_SHORT).show();
                        if (action.equals("CREATE")) {
                            // the new group's chat, with the extras GroupMsgActivity reads
                            Intent chat = new Intent(GroupCreationActivity.this, GroupMsgActivity.class);
                            chat.putExtra("GroupName", groupItem.getName());
                            chat.putExtra("GroupDescription", groupItem.getSubtitle());
                            chat.putExtra("HeadImage", groupItem.getNote());
                            startActivity(chat);
                        }
                        // RESULT_OK tells the caller that the group changed.
                        GroupCreationActivity.this.setResult(RESULT_OK);
                        GroupCreationActivity.this.finish();
                        return;
                    }
                    Toast.makeText(GroupCreationActivity.this, "Error: " + reply.getString("message") + ", status=" + status, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GroupCreationActivity.this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        create.setErrorListener(new HttpRequest.ApiErrorListener() {
            @Override
            public void onError(String message) {
                // Network errors are only logged; the user sees no message.
                Logger.log("error->" + message);
            }
        });
        create.execute();
    }

    private void getGroupMembers(String groupName) {
        HttpRequest create = HttpRequest.create(this);
        create.setUrl(ApiUrls.getGroupUrl(this.loginUser.username, this.loginUser.token, groupName));
        create.setMethod(HttpRequest.HttpMethod.GET);
        create.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject reply) {
                try {
                    // Members are appended only on status 100, but markSelected runs either way,
                    // so the fragment is updated even when the list stays empty.
                    if (reply.getInt("status") == 100) {
                        JSONArray items = reply.getJSONArray("itemArray");
                        for (int i = 0; i < items.length(); i++) {
                            GroupCreationActivity.this.groupMembers.add(items.getJSONObject(i).getString("username"));
                        }
                    }
                    GroupCreationActivity.this.pickPatientFragment.markSelected(GroupCreationActivity.this.groupMembers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log("Group members>>>" + GroupCreationActivity.this.pickPatientFragment.toString());
            }
        });
        create.setErrorListener(new HttpRequest.ApiErrorListener() {
            @Override
            public void onError(String message) {
                Logger.log("error->" + message);
                if (!action.equals("CREATE")) {
                    Toast.makeText(GroupCreationActivity.this, "Failed to load group members.", Toast.LENGTH_SHORT).show();
                    GroupCreationActivity.this.finish();
                }
            }
        });
        create.execute();
    }

    private void removeMembers() {
        Vector<String> selectedUsernames = this.pickPatientFragment.getSelectedUsernames();
        // Works like addMembers, but for the usernames that GroupDiff.diffRemoved returns, sent as
        // a REMOVE action.
        Vector<String> diffRemoved = GroupDiff.diffRemoved(this.groupMembers, selectedUsernames);
        if (diffRemoved.size() > 0) {
            submitGroupAction(diffRemoved, "REMOVE");
        }
    }

    @Override
    public void onLoaded() {
        // Called by the fragment once its patient list has loaded, so the fetched members can be
        // marked in it; uses the group name taken from the intent.
        getGroupMembers(this.groupItem.getName());
    }

    private void submitGroupAction(Vector<String> usernames, String requestAction) {
        Logger.log(">>>>group description>>>" + this.groupItem.getSubtitle());
        try {
            JSONObject request = new JSONObject();
            request.put("username", this.loginUser.username);
            request.put("token", this.loginUser.token);
            request.put("action", requestAction);
            request.put("groupName", this.groupItem.getName());
            // Only CREATE carries the description, the uploaded image URL from groupItem's note
            // and a fixed programId of 0; ADD and REMOVE send just the credentials, action, group
            // name and members.
            if (requestAction.equals("CREATE")) {
                request.put("Description", this.groupItem.getSubtitle());
                request.put("headImg", this.groupItem.getNote());
                request.put("programId", 0);
            }
            // Members go out as an array of {"username": ...} objects, with totalCount equal to
            // the array length; two picks give totalCount 2.
            JSONArray members = new JSONArray();
            Iterator<String> it = usernames.iterator();
            while (it.hasNext()) {
                JSONObject memberObject = new JSONObject();
                memberObject.put("username", it.next());
                members.put(memberObject);
            }
            request.put("itemArray", members);
            request.put("totalCount", members.length());
            postGroupRequest(request);
        } catch (Exception e) {
            // A JSON failure is only logged, so no request is sent and the user is not told.
            e.printStackTrace();
        }
    }

    private void uploadImage() {
        if (this.isUploading) {
            Toast.makeText(this, "Uploading image, please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        new FileUploadTask(this, this.progressBar, new FileUploadTask.UploadCallback() {
            @Override
            public void onUploadComplete(boolean success, String response) {
                GroupCreationActivity.this.isUploading = false;
                if (success) {
                    FileUploaderResponse fileUploaderResponse = JsonUtil.fromJson(response, FileUploaderResponse.class);
                    // Only a parsed status of 200 stores the URL; otherwise the server's message
                    // is shown and the note keeps its previous value.
                    if (fileUploaderResponse.getStatus() == 200) {
                        GroupCreationActivity.this.groupItem.setNote(fileUploaderResponse.getUrl());
                    } else {
                        Toast.makeText(GroupCreationActivity.this, "Error: " + fileUploaderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GroupCreationActivity.this, "Failed to upload the image.", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(new String[]{"https://203.0.113.10/MOCHAUPLOAD/uploadfile.php", this.imagePath});
        // Raised once the task has started and lowered in its callback on both success and
        // failure, so the guard above turns away repeat saves in the meantime.
        this.isUploading = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loginUser = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.group_creation_activity);
        this.pickPatientFragment = (PickPatientListFragment) getSupportFragmentManager().findFragmentById(R.id.pickPatientFragment);
        this.pickPatientFragment.setOnLoadedListener(this);
        this.descriptionTextView = (TextView) findViewById(R.id.tvDescription);
        this.groupItem = new ParcelableItem();
        Intent intent = getIntent();
        // Stores the launching program id, defaulting to 0, in preferences under "picked_program".
        PreferenceStore.putInt(this, "picked_program", intent.getIntExtra("ProgramId", 0));
        String stringExtra = intent.getStringExtra("Description");
        this.groupItem.setSubtitle(stringExtra);
        this.descriptionTextView.setText(stringExtra);
        this.action = intent.getStringExtra("Action");
        // Any action other than CREATE is treated as an edit of an existing group: its name comes
        // from the intent, and onLoaded later uses that name to fetch the members.
        if (!this.action.equals("CREATE")) {
            stringExtra = intent.getStringExtra("GroupName");
            this.groupItem.setName(stringExtra);
            this.descriptionTextView.setText(intent.getStringExtra("Description"));
            setTitle("Modify Patients");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_btn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.save_btn) {
            return super.onOptionsItemSelected(menuItem);
        }
        // CREATE and MODIFY are checked separately; any other action value does nothing but still
        // consumes the click.
        if (this.action.equals("CREATE")) {
            saveGroup();
        }
        if (this.action.equals("MODIFY")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to make the changes?").setCancelable(false).setIcon(R.drawable.ic_launcher).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Additions are posted before removals, each as its own request and only when
                    // its diff is non-empty; any response with status 200 shows a toast and
                    // finishes the activity.
                    GroupCreationActivity.this.addMembers();
                    GroupCreationActivity.this.removeMembers();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.create().show();
        }
        return true;
    }
}
