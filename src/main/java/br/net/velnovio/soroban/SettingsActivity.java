/*
 * Settings screen built from a preference XML resource: most entries are stored by the framework
 * itself, while the clear-stickers entry runs code on click that wipes sticker progress in
 * RecordKeeper. A screen view is reported on every start.
 */
package br.net.velnovio.soroban;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Settings screen: a checkbox for each preference in res/xml/preferences.xml, and the entry that
 * clears all sticker progress.
 */
public class SettingsActivity extends PreferenceActivity {
    private static final String SCREEN_NAME = "Settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // findPreference returns null when the key is not in the XML, so the key constant and the
        // resource must match.
        findPreference(Preferences.PREF_CLEAR_STICKERS).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        RecordKeeper.instance(SettingsActivity.this).clearAllStickersProgress();
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.sendScreenView(this, SCREEN_NAME);
    }
}
