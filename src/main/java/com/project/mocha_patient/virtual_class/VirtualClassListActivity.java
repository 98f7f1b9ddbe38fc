package com.project.mocha_patient.virtual_class;

import android.os.Bundle;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

public class VirtualClassListActivity extends MyActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout hosts VirtualClassFragment, the list of classes; no extras are read.
        setContentView(R.layout.activity_virtual_class_list);
    }
}
