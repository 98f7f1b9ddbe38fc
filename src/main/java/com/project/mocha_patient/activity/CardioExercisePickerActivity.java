/*
 * Logs one cardio exercise for a date. The exercise arrives as a sticky EventBus event once
 * onStart registers the screen, which is after onCreate has found the views and attached the text
 * watcher. From then on, every edit of the minutes re-reads the field and redraws the calories.
 * Saving checks the input and builds one ExerciseRecord. The same values are sent as a JSON POST,
 * and only a reply with status 200 stores the record as recent and closes the screen.
 */
package com.project.mocha_patient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.model.ExerciseRecord;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Logs one cardio exercise for a date. The exercise comes as the sticky ExerciseData event, the
 * date as the "date" extra (today when empty). The user sets the minutes; the burned calories are
 * worked out from the MET value and the user's weight. Saving posts it to exercise_mets.php, keeps
 * it in the recent exercises and closes with RESULT_OK.
 */
public class CardioExercisePickerActivity extends MyActionBarActivity {

    /**
     * Null until the sticky event is delivered; calories() and saveExercise() check for it.
     */
    private ExerciseData exercise;
    private LoginUser session;
    /**
     * Sent to the server exactly as shown in dateView.
     */
    private String date;

    private TextView titleView;
    private TextView metView;
    private TextView dateView;
    private TextView caloriesView;
    private EditText minutesEdit;

    /**
     * EventBus delivers the most recent sticky ExerciseData when register() is called in onStart.
     * It does so again at each later onStart, so coming back to this screen resets the minutes to
     * the exercise's duration.
     */
    @Subscribe(sticky = true)
    public void onEvent(ExerciseData data) {
        // Assigned before the minutes text is set, because that setText fires the watcher, and
        // calories() needs the exercise.
        exercise = data;
        titleView.setText(data.getDescription());
        metView.setText("MET: " + data.getMet());
        minutesEdit.setText("" + data.getDuration());
        showCalories();
    }

    /**
     * Read from the text on every call, so calories and the saved minutes always follow what is
     * typed at that moment.
     */
    private int minutes() {
        return AppUtils.parseIntOrZero(minutesEdit.getText().toString());
    }

    private float calories() {
        if (exercise == null) return 0;
        // The user's weight from the session enters the calorie figure along with the MET value
        // and the minutes.
        return AppUtils.caloriesBurned(exercise.getMet(), session.weight, minutes());
    }

    private void showCalories() {
        // Rounded to a whole number, for example 123.6 shows as "124".
        caloriesView.setText(String.format("%.0f", calories()));
    }

    private void saveExercise() {
        if (exercise == null) {
            Toast.makeText(this, "No exercise selected.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks a save when the field gives 0 or less, including when it is empty.
        if (minutes() <= 0) {
            Toast.makeText(this, "Input error! The minutes must be more than 0.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The record holds the values that are both posted and later stored as recent, so the two
        // match.
        final ExerciseRecord record = new ExerciseRecord();
        record.setExerciseId(exercise.getId());
        record.setDescription(exercise.getDescription());
        record.setMet(exercise.getMet());
        record.setMinutes(minutes());
        record.setUsername(session.username);

        JSONObject body = new JSONObject();
        try {
            body.put("username", session.username);
            body.put("token", session.token);
            body.put("date", date);
            body.put("exercise_id", record.getExerciseId());
            body.put("description", record.getDescription());
            body.put("met", record.getMet());
            body.put("minutes", record.getMinutes());
            // Sent as the same rounded text the screen shows, not as a number.
            body.put("calories", String.format("%.0f", calories()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the body stops the save before anything is sent.
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
            return;
        }

        VolleyRequest request = VolleyRequest.create(this);
        request.setUrl(ApiUrls.getExerciseMetsUrl());
        request.setMethod(VolleyRequest.HttpMethod.POST);
        request.setJsonBody(body);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object tag) {
                // optInt gives 0 when there is no status, so a reply without one counts as a
                // failure and shows its message.
                if (response.optInt("status") == 200) {
                    // Stored as recent only after the server has accepted the record.
                    ExerciseRecord.saveRecent(getContentResolver(), record.toContentValues(), session.username);
                    Toast.makeText(CardioExercisePickerActivity.this, "Changes saved...", Toast.LENGTH_SHORT).show();
                    // The list fragments that opened this screen close their host when they get
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CardioExercisePickerActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first, because calories() and saveExercise() read the user's weight, name and
        // token from it.
        session = LoginUser.fromApplication(getApplication());
        setContentView(R.layout.cardio_exercise_picker_activity);
        setTitle("Cardio Exercise");

        date = getIntent().getStringExtra("date");
        if (date == null || date.isEmpty()) {
            // Today's date is used when the caller gave none, or an empty one.
            date = AppUtils.dateStringAfterDays(0);
        }
        titleView = (TextView) findViewById(R.id.tvTitle);
        metView = (TextView) findViewById(R.id.tvDetails);
        dateView = (TextView) findViewById(R.id.tvDate);
        caloriesView = (TextView) findViewById(R.id.tvCalories);
        minutesEdit = (EditText) findViewById(R.id.edtMinutes);
        dateView.setText(date);
        minutesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recalculates after each edit; before the exercise arrives this shows 0.
                showCalories();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so no event is delivered to a stopped screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_btn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_btn) {
            saveExercise();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
