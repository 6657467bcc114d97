package com.norvono.australiannews;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Chooses the sites that MainActivity's side menu lists. They are saved as a string set under
 * aus_newssite_list_1, which MainActivity reads on every resume.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
