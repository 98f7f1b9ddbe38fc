/*
 * Shows a fixed notice layout titled "MOCHA NOTICE", with no other behavior.
 */
package com.project.mocha_patient.account_setting;

import android.os.Bundle;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

public final class MochaNoticeActivity extends MyActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mocha_apache_notice);
		setTitle("MOCHA NOTICE");
	}
}
