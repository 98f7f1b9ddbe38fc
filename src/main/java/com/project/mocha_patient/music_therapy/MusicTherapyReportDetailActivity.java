/*
 * Displays one music-therapy session report built entirely from the extras of the launching
 * intent, with no network call. onCreate binds the views, and populateReport then copies each
 * extra into its text view. Numbers are converted to strings, and the completed time is split into
 * minutes and seconds. Two boolean extras can hide the anxiety rows or the depression rows.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

public class MusicTherapyReportDetailActivity extends MyActionBarActivity {

    @BindView(R.id.tvSeconds)
    TextView tvSeconds;
    @BindView(R.id.tvAnxietyScale)
    TextView tvAnxietyScale;
    @BindView(R.id.tvDepression)
    TextView tvDepression;
    @BindView(R.id.tvNumberOfSongs)
    TextView tvNumberOfSongs;
    @BindView(R.id.tvFirstSongName)
    TextView tvFirstSongName;
    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;
    @BindView(R.id.tvAnxietyAfter)
    TextView tvAnxietyAfter;
    @BindView(R.id.tvAnxietyBefore)
    TextView tvAnxietyBefore;
    @BindView(R.id.tvDepressionAfter)
    TextView tvDepressionAfter;
    @BindView(R.id.tvDepressionBefore)
    TextView tvDepressionBefore;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.edtComments)
    TextView edtComments;

    /**
     * The label and the before and after values toggle together, so a row never shows only some of
     * its fields.
     */
    private void setAnxietyScaleVisible(boolean enable) {
        int visible = enable ? View.VISIBLE : View.GONE;
        tvAnxietyScale.setVisibility(visible);
        tvAnxietyBefore.setVisibility(visible);
        tvAnxietyAfter.setVisibility(visible);
    }

    private void setDepressionVisible(boolean enable) {
        int visible = enable ? View.VISIBLE : View.GONE;
        tvDepression.setVisibility(visible);
        tvDepressionBefore.setVisibility(visible);
        tvDepressionAfter.setVisibility(visible);
    }

    private void populateReport() {
        Intent intent = getIntent();
        // Both flags default to false, so both sections show unless the sender sets
        // DisableDepression or DisableAnxiety to true.
        setDepressionVisible(!intent.getBooleanExtra("DisableDepression", false));
        setAnxietyScaleVisible(!intent.getBooleanExtra("DisableAnxiety", false));
        tvDate.setText(intent.getStringExtra("date"));
        // A missing integer extra shows as 0, and appending an empty string turns each int into
        // its decimal text.
        tvAnxietyBefore.setText(intent.getIntExtra("anxietyBeforeValue", 0) + "");
        tvAnxietyAfter.setText(intent.getIntExtra("anxietyAfterValue", 0) + "");
        tvDepressionBefore.setText(intent.getIntExtra("depressionBeforeValue", 0) + "");
        tvDepressionAfter.setText(intent.getIntExtra("depressionAfterValue", 0) + "");

        // String extras have no default, so an absent one passes null to setText.
        tvFirstSongName.setText(intent.getStringExtra("nameOfFirstSong"));
        edtComments.setText(intent.getStringExtra("patientComments"));
        tvNumberOfSongs.setText(intent.getIntExtra("numberOfCompletedSongs", 0) + "");
        int completedTime = intent.getIntExtra("completedTime", 0);
        // completedTime is split into whole minutes and the remainder. For example, 125 gives 2 in
        // the total field and 5 in the seconds field.
        tvTotalTime.setText(completedTime / 60 + "");
        tvSeconds.setText(completedTime % 60 + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_therapy_report_detail);
        ButterKnife.bind(this);
        // populateReport must follow bind, because bind fills the view fields it writes to.
        populateReport();
    }
}
