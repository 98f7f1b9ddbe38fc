/*
 * Hosts the settings screen: on creation it places a new SettingsFragment in the layout's
 * container and titles the activity "Setting".
 */
package com.project.mocha_patient.account_setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.MyActionBarActivity;

/**
 * User account setting activity
 */
public final class AccountSettingActivity extends MyActionBarActivity {
	private Fragment settingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		
		FragmentManager fm = getSupportFragmentManager();
		settingsFragment = new SettingsFragment();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace, not add, so the container ends up holding only this fragment even if another is
		// already attached there.
		transaction.replace(R.id.container, settingsFragment);
		transaction.commit();

		setTitle("Setting");
	}
}
