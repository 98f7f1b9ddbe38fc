/*
 * Shows the signed-in user's profile (username, gender, email and full name), lets the user change
 * gender and name in memory, and posts the result when the action-bar save item is pressed. On
 * create it fills the views from a profile JSON cached in preferences under "ds_profile". It then
 * asks the server for the same profile, and repaints and re-caches only if the reply differs. The
 * shared userInfo object is the single model: the dialogs write into it and saveProfile serialises
 * it with the session token. The account must be set before loadProfile or saveProfile runs, which
 * the order of steps in onCreate ensures.
 */
package com.project.mocha_patient.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;

import org.json.JSONObject;

public class AboutMeActivity extends MyActionBarActivity implements View.OnClickListener {

    /**
     * Starts as a model whose strings are all empty, so isSameAs can compare against it before any
     * cache or server data arrives. loadProfile and a differing server reply each replace it
     * wholesale.
     */
    private UserInformation userInfo = new UserInformation();
    private LoginUser account;

    private TextView userNameTv;
    private TextView emailTv;
    private TextView goalWeightTv;
    private TextView nameTv;

    /**
     * Treats the input as a total in inches: "70" gives 70 / 12 = 5 feet and 70 % 12 = 10, so the
     * result is "5 ft. 10 in.".
     */
    public static String formatHeight(String sheight) {
        int nHeight = AppUtils.parseIntOrZero(sheight);
        int inches = nHeight % 12;
        int feet = nHeight / 12;
        return String.format("%d ft. %d in.", feet, inches);
    }

    private void fetchUserInfo(String username) {
        HttpRequest request = HttpRequest.create(this);
        // The profile URL is built from the session account's username and token.
        request.setUrl(ApiUrls.getProfileUrl(account.username, account.token, account.username));
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject json) {
                String jsonData = json.toString();
                UserInformation ui = JsonUtil.fromJson(jsonData, UserInformation.class);
                // Must run before isSameAs, which calls equals on the fields of the reply, so the
                // fields that normalizeNulls covers are non-null by then.
                ui.normalizeNulls();
                // Any status other than 100 is treated as a server error: the toast is shown and
                // the views keep whatever the cache filled in.
                if (ui.getStatus() != 100) {
                    Toast.makeText(AboutMeActivity.this, "Something wrong in Server during getting data", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Only a reply that differs in a compared field replaces the model, repaints the
                // views and overwrites the cache, so an unchanged profile causes no redraw.
                if (!ui.isSameAs(userInfo)) {
                    userInfo = ui;
                    populateViews(ui);

                    PreferenceStore.putString(AboutMeActivity.this, "ds_profile", jsonData);
                }

                // Runs whether or not the model changed, and copies the model's username back into
                // the shared session account.
                account.username = userInfo.getUsername();
            }
        });
        request.execute();
    }

    private void bindViews() {
        findViewById(R.id.gender_btn).setOnClickListener(this);
        findViewById(R.id.me_photo).setOnClickListener(this);
        findViewById(R.id.lyChangeName).setOnClickListener(this);

        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        goalWeightTv = (TextView) findViewById(R.id.tvGoalWeight);
        emailTv = (TextView) findViewById(R.id.email_text);
        nameTv = (TextView) findViewById(R.id.tvName);
    }

    private void loadProfile() {
        // Seeds the username so that, with no cache, the model still has one before the server
        // reply arrives.
        userInfo.setUsername(account.username);

        String jsonData = PreferenceStore.getString2(this, "ds_profile");
        // A missing or empty cache leaves the default model and the views untouched; the server
        // fetch below runs in both cases.
        if (jsonData != null && !jsonData.isEmpty()) {
            userInfo = JsonUtil.fromJson(jsonData, UserInformation.class);
            userInfo.normalizeNulls();
            populateViews(userInfo);
        }

        fetchUserInfo(account.username);
    }

    private void showGenderDialog() {
        GenderPickerDialog dlg = new GenderPickerDialog(this, new GenderPickerDialog.GenderListener() {
            @Override
            public void onGenderSelected(String genderString) {
                // The chosen gender goes into the same view that populateViews uses for gender. It
                // is kept only in memory until save is pressed.
                goalWeightTv.setText(genderString);
                userInfo.setGender(genderString);
            }
        });
        dlg.show();
    }

    private void populateViews(UserInformation ui) {
        userNameTv.setText(ui.getUsername());
        goalWeightTv.setText(ui.getGender());
        emailTv.setText(ui.getEmail());
        nameTv.setText(ui.getFirstname() + " " + ui.getLastname());
    }

    /**
     * We post the request to server when user click save btn on ActionBar
     */
    void saveProfile() {
        HttpRequest request = HttpRequest.create(this);
        request.setUrl(ApiUrls.getProfileEndpointUrl());
        request.setMethod(HttpRequest.HttpMethod.POST);
        // The body is the whole model plus the session token, so dialog edits are sent only if
        // they were made before this call.
        request.setStringBody(userInfo.toJson(account.token));

        request.setPostListener(new HttpRequest.PostJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject jsonObject) {
                // The toast appears for any JSON reply; the reply's contents are not inspected.
                Toast.makeText(AboutMeActivity.this, "Changes saved...", Toast.LENGTH_SHORT).show();
            }
        });

        request.execute();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.gender_btn:
                showGenderDialog();
                break;

            case R.id.lyChangeName:
                new FullNameDialog(this, new FullNameDialog.FullNameListener() {
                    @Override
                    public void onNameEntered(String firstName, String lastName) {
                        // The model and the label are updated together, so a later save sends the
                        // names that are shown.
                        userInfo.setFirstname(firstName);
                        userInfo.setLastname(lastName);
                        nameTv.setText(firstName + ' ' + lastName);
                    }
                })
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before loadProfile, which reads the account's username and token.
        account = LoginUser.fromApplication(getApplication());

        setContentView(R.layout.about_me);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The views must be bound before loadProfile, because a cached profile is painted into
        // them at once.
        bindViews();

        loadProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_btn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.save_btn) {
            saveProfile();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
