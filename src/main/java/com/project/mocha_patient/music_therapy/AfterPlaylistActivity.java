/*
 * Collects a patient's depression and anxiety ratings after a music playlist and submits them
 * together with the playlist details. onCreate reads the playlist data, the enabled scales and the
 * before-playlist ratings from the launching Intent. It hides disabled scales, fetches today's
 * wellness record into plan and presets each seek bar to its before value. The seek bar listeners
 * keep the after values and set flags current, and onClick either calls submitReport directly or
 * asks first through confirmSubmit. submitReport posts the therapy report and, on status 200,
 * hands off to uploadPlan, which posts the updated plan and closes the screen; Back and Up both go
 * through confirmExit.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.myplan.PainRecord;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONObject;

public class AfterPlaylistActivity extends MyActionBarActivity implements View.OnClickListener {

    @BindView(R.id.anxietySeekBar)
    SeekBar anxietySeekBar;

    @BindView(R.id.depressionSeekBar)
    SeekBar depressionSeekBar;

    @BindView(R.id.tvCurrentDepressionValue)
    TextView tvCurrentDepressionValue;

    @BindView(R.id.tvCurrentAnxietyValue)
    TextView tvCurrentAnxietyValue;

    @BindView(R.id.topDepression)
    ConstraintLayout topDepression;

    @BindView(R.id.topAnxiety)
    ConstraintLayout topAnxiety;

    /**
     * Holds the username and token sent with every request; it is assigned in onCreate, so no
     * request method may run before that.
     */
    private LoginUser session;
    private int numberOfSongs = 0;
    private int completedTime = 0;
    private String firstSongName;
    /**
     * Sent as the after ratings; the seek bar listeners keep these in step, and onClick overwrites
     * a hidden scale's value with -1.
     */
    private int depressionAfterValue = 0;
    private int anxietyAfterValue = 0;

    /**
     * Set only when the user lifts a finger from the matching seek bar; the setProgress preset in
     * onCreate does not set it, so a preset value still counts as unset.
     */
    private boolean depressionSet = false;
    private boolean anxietySet = false;
    /**
     * Derived from Intent extras that default to enabled, so only an explicit false hides a scale.
     */
    private boolean depressionScaleDisabled = false;
    private boolean anxietyScaleDisabled = false;

    @BindView(R.id.edtComments)
    EditText edtComments;

    /**
     * Set as soon as any response to the report post arrives, whatever its status; confirmExit
     * then lets the user leave without a warning.
     */
    private boolean reportSubmitted = false;
    /**
     * Today's wellness record: filled by fetchReport, then given the after ratings and today's
     * date and posted by uploadPlan.
     */
    private PainRecord plan = new PainRecord();
    /**
     * -1 when the Intent carries no value; a negative value leaves the seek bar at its layout
     * default and is still sent as is in the report.
     */
    private int depressionBeforeValue = 0;
    private int anxietyBeforeValue = 0;

    /**
     * Loads the record for the given date into plan: status 100 means a record exists and is
     * parsed, 101 means none and plan is reset while keeping its current date; other statuses
     * leave plan untouched and parse errors are only printed.
     */
    private void fetchReport(String date) {
        VolleyRequest request = VolleyRequest.create(this);
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setUrl(ApiUrls.getWellnessByDateUrl(session.username, session.token, session.username, date));
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object extra) {
                try {
                    int status = response.getInt("status");
                    if (status == 100) {    // got report
                        plan.loadFromJson(response.toString());
                    }

                    if (status == 101) {
                        String savedDate = plan.getDate();
                        plan.reset(savedDate);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        request.setShowProgress(true);
        request.send();
    }

    private void submitReport() {
        String comments = edtComments.getText().toString();
        // Blank or whitespace-only comments are sent as the literal NONE, so the field is never
        // empty.
        if (comments.trim().isEmpty()) {
            comments = "NONE";
        }

        try {
            JSONObject data = new JSONObject();
            data.put("username", session.username);
            data.put("token", session.token);
            data.put("date", AppUtils.nowTimestamp());
            data.put("depressionBeforeValue", depressionBeforeValue);
            data.put("anxietyBeforeValue", anxietyBeforeValue);
            data.put("anxietyAfterValue", anxietyAfterValue);
            data.put("depressionAfterValue", depressionAfterValue);
            data.put("completedTime", completedTime);
            data.put("nameOfFirstSong", firstSongName);
            data.put("numberOfCompletedSongs", numberOfSongs);
            data.put("patientComments", comments);

            VolleyRequest request = VolleyRequest.create(this);
            request.setMethod(VolleyRequest.HttpMethod.POST);
            request.setUrl("https://203.0.113.10/MOCHA/music_therapy_report.php");
            request.setJsonBody(data);
            request.setLoadingMessage("Submitting report, please wait...");
            request.setResponseListener(new VolleyRequest.ResponseListener() {
                @Override
                public void onResponse(JSONObject response, Object extra) {
                    reportSubmitted = true;
                    try {
                        int status = response.getInt("status");
                        if (status == 200) {

                            // Only status 200 goes on to the wellness upload; both after values
                            // are copied into plan, including a hidden scale's -1, and its date is
                            // set to today before posting.
                            plan.setMusicAnxietyScale(anxietyAfterValue);
                            plan.setMusicDepressionScale(depressionAfterValue);
                            plan.setDate(AppUtils.dateStringAfterDays(0));
                            uploadPlan();
                        } else {
                            Toast.makeText(AfterPlaylistActivity.this, "Failed to submit the report.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            request.send();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serialises plan into the body first and adds the credentials afterwards, so these values
     * replace any username or token keys toJson may write. Status 200 shows the success toast;
     * any other status shows a failure toast. Both close the screen, since the report is already
     * sent.
     */
    private void uploadPlan() {
        try {
            JSONObject data = new JSONObject();
            plan.toJson(data);
            data.put("username", session.username);
            data.put("token", session.token);

            VolleyRequest request = VolleyRequest.create(this);
            request.setUrl(ApiUrls.getWellnessEndpointUrl());
            request.setMethod(VolleyRequest.HttpMethod.POST);
            request.setJsonBody(data);
            request.setResponseListener(new VolleyRequest.ResponseListener() {
                @Override
                public void onResponse(JSONObject response, Object extra) {
                    try {
                        int status = response.getInt("status");
                        if (status == 200) {
                            Toast.makeText(AfterPlaylistActivity.this, "Report submitted successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AfterPlaylistActivity.this, "Failed to update the wellness record.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the confirm callback calls submitReport, so closing the dialog any other way sends
     * nothing.
     */
    private void confirmSubmit(String message) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, 3);
        alertDialog.setTitleText("Warning");
        alertDialog.setContentText(message);
        alertDialog.setCancelText("Cancel");
        alertDialog.setCancelClickListener(null);
        alertDialog.setConfirmText("Submit");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog oAlertDialog) {
                submitReport();
                oAlertDialog.dismissWithAnimation();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Once reportSubmitted is true the user leaves at once; otherwise a warning is shown in which
     * the cancel callback finishes the activity and the confirm one only dismisses the
     * dialog, keeping the user here.
     */
    private void confirmExit() {
        if (reportSubmitted) {
            Logger.log("OnBackPressed--- 0");
            // The superclass method is called directly because this class's own onBackPressed
            // would route straight back into confirmExit.
            super.onBackPressed();
        } else {
            Logger.log("OnBackPressed--- 1");
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, 3);
            alertDialog.setTitleText("Warning");
            alertDialog.setContentText("You haven't submitted the report. \nPlease close this dialog and set the scale values, and then click SUBMIT button.");
            alertDialog.setConfirmText("Close");
            alertDialog.setCancelText("Back to home");
            alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog oAlertDialog) {
                    finish();
                    oAlertDialog.dismissWithAnimation();
                }
            });
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog oAlertDialog) {
                    oAlertDialog.dismissWithAnimation();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                Logger.log("depression = " + depressionSeekBar.getVisibility() + ", anxiety=" + anxietySeekBar.getVisibility());
                // A hidden depression scale is checked first, so if both scales are hidden this
                // branch runs. The hidden scale's after value becomes -1 and the other is read
                // straight from its seek bar unless it is hidden too. Example: before anxiety 40 and no drag gives a bar
                // at 40 and anxietySet false, so the user confirms before 40 is sent.
                if (depressionScaleDisabled) {
                    depressionAfterValue = -1;
                    anxietyAfterValue = anxietyScaleDisabled ? -1 : anxietySeekBar.getProgress();
                    if (anxietySet) {
                        submitReport();
                    } else {
                        String message = "You didn't set your anxiety value or the scale value is 0. \nAre you sure to submit it?";
                        confirmSubmit(message);
                    }
                    return;
                }
                if (anxietyScaleDisabled) {
                    anxietyAfterValue = -1;
                    depressionAfterValue = depressionSeekBar.getProgress();
                    if (depressionSet) {
                        submitReport();
                    } else {
                        String message = "You didn't set your depression value or the scale value is 0. \nAre you sure to submit it?";
                        confirmSubmit(message);
                    }
                    return;
                }

                Logger.log("first song=" + firstSongName + ", number of songs=" + numberOfSongs + ", completed time=" + completedTime);
                // With both scales shown, any unset scale routes through confirmSubmit with a
                // message naming what is missing; only when both are set does the report go out
                // directly.
                if (!depressionSet && anxietySet) {
                    String message = "You didn't set your depression value or the scale value is 0. \nAre you sure to submit it?";
                    confirmSubmit(message);
                    return;
                }
                if (depressionSet && !anxietySet) {
                    String message = "You didn't set your anxiety value or the scale value is 0. \nAre you sure to submit it?";
                    confirmSubmit(message);
                    return;
                }
                if (!depressionSet && !anxietySet) {
                    String message = "You didn't set your anxiety and depression value or the scale values are 0. \nAre you sure to submit it?";
                    confirmSubmit(message);
                    return;
                }
                submitReport();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_treatment);
        // Binding must come before any use of the seek bars, labels and layouts below.
        ButterKnife.bind(this);
        AppUtils.hideKeyboard(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The session must exist before fetchReport, which builds its URL from these credentials.
        session = LoginUser.fromApplication(getApplication());
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        Intent intent = getIntent();
        firstSongName = intent.getStringExtra("FirstSongName");
        numberOfSongs = intent.getIntExtra("NumberOfSongs", 0);
        completedTime = intent.getIntExtra("CompletedTime", 0);
        depressionScaleDisabled = !getIntent().getBooleanExtra("EnableDepressionScale", true);
        anxietyScaleDisabled = !getIntent().getBooleanExtra("EnableAnxietyScale", true);
        depressionBeforeValue = getIntent().getIntExtra("depressionBeforeValue", -1);
        anxietyBeforeValue = getIntent().getIntExtra("anxietyBeforeValue", -1);

        if (depressionScaleDisabled) {
            // Hiding the container removes the whole scale; onClick then sends -1 for it instead
            // of the bar's value.
            topDepression.setVisibility(View.GONE);
        }

        if (anxietyScaleDisabled) {
            topAnxiety.setVisibility(View.GONE);
        }

        // The fetch is asynchronous; the setup below continues without waiting for plan to be
        // filled.
        fetchReport(AppUtils.dateStringAfterDays(0));

        // The listener is attached before the preset below, so setProgress fires onProgressChanged
        // and fills the label and after value. A before value equal to the bar's current progress
        // fires no callback, and the label keeps its layout text.
        depressionSeekBar.setMax(100);
        depressionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvCurrentDepressionValue.setText("" + progress);
                Logger.log("depression progress=" + progress);
                depressionAfterValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each touch release marks the scale as set and shows the reminder alert again.
                depressionSet = true;
                DateUtils.showAlert(AfterPlaylistActivity.this, "Reminders", "Please click 'SUBMIT' button when you finish all entering.");
            }
        });

        // A negative before value means none was passed, so the bar keeps its layout default.
        if (depressionBeforeValue >= 0) {
            depressionSeekBar.setProgress(depressionBeforeValue);
        }

        anxietySeekBar.setMax(100);
        anxietySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvCurrentAnxietyValue.setText("" + progress);
                Logger.log("Anxiety progress=" + progress);
                anxietyAfterValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                anxietySet = true;
                DateUtils.showAlert(AfterPlaylistActivity.this, "Reminders", "Please click 'SUBMIT' button when you finish all entering.");
            }
        });
        if (anxietyBeforeValue >= 0) {
            anxietySeekBar.setProgress(anxietyBeforeValue);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow follows the same unsubmitted-report check as the back key.
        if (id == android.R.id.home) {
            confirmExit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
