package com.project.mocha_patient.activity;

import android.os.Bundle;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.MyActionBarActivity;

/**
 * Host of the exercise pickers for one date (the "date" extra, MM/dd/yyyy, today when missing):
 * shows the recent exercises; a picked exercise is logged for that date.
 */
public class ExerciseTabsActivity extends MyActionBarActivity {

    private String date;

    public String getDate() {
        return date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getIntent().getStringExtra("date");
        if (date == null || date.isEmpty()) {
            date = AppUtils.dateStringAfterDays(0);
        }
        setContentView(R.layout.setting_activity);
        setTitle("Recent Exercises");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new RecentExerciseFragment())
                    .commit();
        }
    }
}
