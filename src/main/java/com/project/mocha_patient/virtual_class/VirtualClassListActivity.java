package com.project.mocha_patient.virtual_class;

import android.app.Activity;
import android.os.Bundle;

import com.project.mocha_patient.R;

public class VirtualClassListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity only shows its layout; it binds no views and reads no extras.
        setContentView(R.layout.activity_virtual_class_list);
    }
}
