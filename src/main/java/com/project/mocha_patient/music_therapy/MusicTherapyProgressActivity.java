/*
 * Menu screen whose two buttons open the wellness-scale history and the sleep-time statistics
 * screens.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.progress.SleepTimeStatisticsActivity;

public class MusicTherapyProgressActivity extends MyActionBarActivity implements View.OnClickListener{
    @Override
    public void onClick(View view) {
        // The intent stays null for any unlisted id, so a click from another view starts nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btnAnxietyScale:
                intent = new Intent(this, WellnessScalesHistoryActivity.class);
                break;
            case R.id.btnSleepHistory:
                intent = new Intent(this, SleepTimeStatisticsActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_therapy_progress);
        // Listeners are attached after setContentView, since findViewById needs the inflated
        // layout.
        findViewById(R.id.btnAnxietyScale).setOnClickListener(this);
        findViewById(R.id.btnSleepHistory).setOnClickListener(this);
    }
}
