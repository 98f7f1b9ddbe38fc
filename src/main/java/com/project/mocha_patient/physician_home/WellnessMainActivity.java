/*
 * Shows the selected patient's wellness record for one day: a pain picture and label, the
 * patient's reason text and a described depression level. Dates are tracked as an offset from
 * today; the arrow buttons and the date picker change it, and each change calls loadWellness. The
 * response is screened by handleWellnessResponse, which draws an empty record when the day has
 * none, and otherwise PainRecord parses the JSON and renderWellness draws it. painLog must exist
 * before the first load, since every response path writes to it.
 */
package com.project.mocha_patient.physician_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.DatePickerHelper;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.myplan.PainLevelHelpActivity;
import com.project.mocha_patient.myplan.PainRecord;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public final class WellnessMainActivity extends MyActionBarActivity implements View.OnClickListener {
    /**
     * Holds the parsed record for the shown day; replaced in onCreate and filled or reset by each
     * response.
     */
    private PainRecord painLog = null;
    /**
     * Days relative to today as passed to dateStringAfterDays, 0 being today; the right arrow is
     * shown only when it is below 0, so the arrows never push it past 0.
     */
    private int offset = 0;

    /**
     * Handles a date chosen in the picker; the date is formatted MM/dd/yyyy from the values as
     * they are passed.
     */
    class DatePickerListener implements DatePickerHelper.DateSetListener {
        @Override
        public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
            String date = String.format(Locale.US, "%02d/%02d/%04d", monthOfYear, dayOfMonth, year);
            int days = AppUtils.daysBetweenDates(date, AppUtils.currentDate());
            // A positive day count is taken to mean the future, which is refused without changing
            // the offset or the screen.
            if (days > 0) {
                Toast.makeText(WellnessMainActivity.this, "Invalid date:" + date + ", the selected date is in future.", Toast.LENGTH_SHORT).show();
                return;
            }
            offset = days;
            // The right arrow is shown again for any past date and hidden for a pick of today.
            if (offset < 0) {
                findViewById(R.id.right_arrow_btn).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.right_arrow_btn).setVisibility(View.INVISIBLE);
            }
            loadWellness(date);
            subTitleView.setText(date);
        }
    }

    /**
     * Sends an authenticated GET for the account and date; the listener screens the reply, then
     * parses and draws it.
     */
    private void loadWellness(String date) {
        String url;
        VolleyRequest req = VolleyRequest.create(this);

        url = ApiUrls.getWellnessByDateUrl(session.username, session.token,
                SessionInfo.accountId, date);
        req.setUrl(url);
        req.setMethod(VolleyRequest.HttpMethod.GET);

        req.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object bindData) {
                // A true result means the reply was already handled, either as a day with no
                // record or as a bad status.
                boolean hasError = handleWellnessResponse(response.toString());
                if (hasError) return;
                // Reached when handleWellnessResponse returns false, which includes a JSON parse
                // failure.
                painLog.loadFromJson(response.toString());
                renderWellness();
            }
        });

        req.send();
    }

    /**
     * Indexed directly by the record's pain level, so that level must be from 0 to 5.
     */
    private int[] painImages = {
            R.drawable.pain0,
            R.drawable.pain2,
            R.drawable.pain4,
            R.drawable.pain6,
            R.drawable.pain8,
            R.drawable.pain10
    };

    private TextView painDescriptionView;
    private TextView depressionView;
    private TextView subTitleView = null;
    private TextView reasonMsgView = null;
    private ImageView painImageView = null;

    private ImageView leftArrowBtn = null;
    private ImageView rightArrowBtn = null;

    /**
     * The right arrow starts hidden because the screen opens on today, offset 0.
     */
    private void bindViews() {
        leftArrowBtn = (ImageView) findViewById(R.id.left_arrow_btn);
        leftArrowBtn.setOnClickListener(this);
        rightArrowBtn = (ImageView) findViewById(R.id.right_arrow_btn);
        rightArrowBtn.setOnClickListener(this);
        findViewById(R.id.right_arrow_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.pain_help_btn).setOnClickListener(this);

        reasonMsgView = (TextView) findViewById(R.id.patient_reason_msg_tv);
        painDescriptionView = (TextView) findViewById(R.id.pain_description_tv);
        painImageView = (ImageView) findViewById(R.id.pain_image_v);
        subTitleView = (TextView) findViewById(R.id.sub_title_tv);
        subTitleView.setOnClickListener(this);
        depressionView = (TextView) findViewById(R.id.tvDepression);
    }

    /**
     * Only the multiples of ten have labels. Any other value falls back to the label for 0.
     */
    private String describePainLevel(int level){
        // Used for the depression level; only multiples of ten have their own text.
        switch (level) {
            case 0:
                return "0 Totally relaxed";
            case 10:
                return "10 Alert and awake, concentrating well";
            case 20:
                return "20 Minimal anxiety/distress";
            case 30:
                return "30 Mild anxiety/distress, no interference with performance";
            case 40:
                return "40 Mild to moderate anxiety/distress";
            case 50:
                return "50 Moderate anxiety/distress, uncomfortable but can continue to perform";
            case 60:
                return "60 Moderate to strong anxiety/distress";
            case 70:
                return "70 Quite anxious/distressed, interfering with performance";
            case 80:
                return "80 Very anxious/distressed, cannot concentrate";
            case 90:
                return "90 Extremely anxious/distressed";
            case 100:
                return "100 Highest distress/fear/anxiety/discomfort that you have ever left";
        }
        return "0 Totally relaxed";
    }

    /**
     * An empty or blank reason shows a hint instead of text.
     */
    private void renderWellness() {
        String patientReason = painLog.getPainReason();
        if (patientReason == null || patientReason.trim().isEmpty()) {
            reasonMsgView.setText("");
            reasonMsgView.setHint(" Nothing from this patient!");
        } else {
            reasonMsgView.setText(patientReason);
        }
        Logger.log("pain level>>>>>>>>" + painLog.getPainLabel());
        painDescriptionView.setText(painLog.getPainLabel());
        painImageView.setImageResource(painImages[painLog.getPainLevel()]);
        depressionView.setText(describePainLevel(painLog.getDepressionLevel()));
    }

    LoginUser session;

    /**
     * Returns true when the caller should stop: on status 101, a totalcount of 0 or any status
     * other than 100; returns false on success and on parse failure.
     */
    public boolean handleWellnessResponse(String response) {
        String statusCode;
        int count = 0;

        try {
            JSONObject jsonObject = new JSONObject(response.trim());
            statusCode = jsonObject.getString("status").trim();
            Logger.log("Status code ---->" + statusCode);

            // status 101 or a zero total count means there is no record for the day
            if (jsonObject.has("totalcount") || statusCode.equals("101")) {
                if (statusCode.equals("101")) {
                    count = 0;
                } else {
                    count = jsonObject.getInt("totalcount");
                }
                if (count == 0) {
                    String date = AppUtils.dateStringAfterDays(offset);
                    painLog.reset(date);
                    renderWellness();
                    depressionView.setText("No data.");
                    Toast.makeText(this, "Patient didn't set wellness on " + date, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            // Reached with a non-zero totalcount or without one; any status but "100" is reported
            // as a server error.
            if (!statusCode.equals("100")) {
                Toast.makeText(this, "Something wrong in Server during getting data", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The arrows step the offset by one day, set the subtitle and the record's date, then
        // reload.
        int vid = view.getId();
        switch (vid) {
            case R.id.left_arrow_btn:
                // Leaving today shows the right arrow, since a later day is now reachable.
                if (offset == 0) {
                    rightArrowBtn.setVisibility(View.VISIBLE);
                }
                offset--;
                String date = AppUtils.dateStringAfterDays(offset);
                subTitleView.setText(date);
                painLog.setDate(date);
                loadWellness(date);
                Logger.log("left clicked, offset >>>>>" + offset);
                break;
            case R.id.right_arrow_btn:
                offset++;
                date = AppUtils.dateStringAfterDays(offset);
                subTitleView.setText(date);
                painLog.setDate(date);
                loadWellness(date);
                // Hidden again once back on today.
                if (offset == 0) {
                    rightArrowBtn.setVisibility(View.INVISIBLE);
                }
                Logger.log("right clicked, offset >>>>>" + offset);
                break;
            case R.id.sub_title_tv: {
                // The picker opens on the date shown in the subtitle.
                Calendar selected = AppUtils.parseDate(subTitleView.getText().toString().trim());
                new DatePickerHelper(this, selected, new DatePickerListener());
                break;
            }
            case R.id.pain_help_btn:
                Intent intent = new Intent(this, PainLevelHelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pain_fragment);

        session = LoginUser.fromApplication(getApplication());

        // painLog must be created before loadWellness, and bindViews before the subtitle is set,
        // as both are used right after.
        painLog = new PainRecord();
        bindViews();
        subTitleView.setText(AppUtils.dateStringAfterDays(offset));
        loadWellness(AppUtils.dateStringAfterDays(offset));
    }

    /**
     * Only delegates to the superclass; no loading happens here.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}
