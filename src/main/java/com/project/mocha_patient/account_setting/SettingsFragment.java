/*
 * Builds the user settings screen from an XML preference resource and shows the installed app's
 * version name as the summary of the "appVersion" preference.
 */
package com.project.mocha_patient.account_setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.BasePreferenceFragment;

/**
 * User settings fragment
 */
public final class SettingsFragment extends BasePreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.user_settings);
		Context activity = getActivity();
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = pInfo.versionName;
			// Any failure here, such as a package lookup error or a missing preference, is only
			// logged, leaving the screen without a version summary.
			findPreference("appVersion").setSummary(version);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
