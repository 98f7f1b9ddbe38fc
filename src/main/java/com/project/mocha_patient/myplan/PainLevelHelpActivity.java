/*
 * Static help screen that shows the pain_help_activity layout under the title "Pain Levels Help"
 * and has no other behavior.
 */
package com.project.mocha_patient.myplan;

import android.os.Bundle;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

public final class PainLevelHelpActivity extends MyActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pain_help_activity);
        setTitle("Pain Levels Help");
    }
}
