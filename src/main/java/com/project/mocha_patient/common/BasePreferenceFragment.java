package com.project.mocha_patient.common;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the app's preference screens: an androidx Fragment whose subclasses add their
 * preferences from XML (addPreferencesFromResource) in onCreate.
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
