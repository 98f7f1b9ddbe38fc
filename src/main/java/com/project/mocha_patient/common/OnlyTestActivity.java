/*
 * Activity that only shows the R.layout.test layout when it is created.
 */
package com.project.mocha_patient.common;

import android.os.Bundle;

import com.project.mocha_patient.R;

public class OnlyTestActivity extends MyActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);
    }
}
