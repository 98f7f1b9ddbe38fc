package com.project.mocha_patient.account_setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h;
import androidx.fragment.app.o;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

/**
 * User account setting activity
 */
public final class AccountSettingActivity extends MyActionBarActivity {
	private static Fragment settingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		
		h fm = y();
		if (settingsFragment == null)
			settingsFragment = new SettingsFragment();
		o transaction = fm.a();
		transaction.o(R.id.container, settingsFragment);
		transaction.g();

		setTitle("Setting");
	}
}
