package com.sytatix.yourdoctor.activity;

import android.os.Bundle;

import com.sytatix.yourdoctor.R;

/**
 * The settings screen: the "key_langs" list ("0" device language, "1" Arabic, "2" English).
 */
public class Settings extends DelegatePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the preferences, including the "key_langs" list, from the settings resource.
        addPreferencesFromResource(R.xml.settings);
    }
}
