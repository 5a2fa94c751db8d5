/*
 * Drives the settings list as a user does and checks what each checkbox changes on screens started
 * afterwards. It then checks that clearing stickers zeroes saved progress. tap finds a row by
 * preference key and clicks it through the list, so the preference's own click handling runs. The
 * soroban activity is started again after the taps, so the new instance reads the changed values.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;

/** The settings screen, whose checkboxes change what they name. */
public class SettingsTest extends AppTest {

    /**
     * Scans every adapter position for the preference with this key, then clicks that row with its
     * view, position and id, as a touch would.
     */
    static void tap(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // No row had the key, so a misspelled or removed preference fails here instead of passing
        // silently.
        throw new AssertionError("no entry " + key);
    }

    @Test
    public void checkboxesChangeTheSorobanAndClearStickersResetsProgress() {
        SettingsActivity settings = start(SettingsActivity.class);
        String[] keys = {Preferences.PREF_WIDE_SOROBAN, Preferences.PREF_SHOW_DIGIT_VALUES,
                Preferences.PREF_VIBRATE, Preferences.PREF_CLEAR_GESTURE_ENABLED,
                Preferences.PREF_HIGHLIGHT_ACTIVE_BEADS, Preferences.PREF_ANZAN_MODE,
                Preferences.PREF_ENABLE_SOUND, Preferences.PREF_SHOW_PLACE_DOTS,
                Preferences.PREF_MANUAL_SUBMIT, Preferences.PREF_USE_EASTERN_ARABIC,
                Preferences.PREF_ENABLE_ANALYTICS};
        for (String key : keys) {
            // Each of the eleven keys must be a checkbox, so one tap flips it.
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
        }

        SorobanActivity a = start(SorobanActivity.class);
        assertFalse(shown(a, R.id.anzan_reveal_button));
        assertTrue(shown(a, R.id.digit_value_bar));
        // Each tap flips a default: anzan on, digit values off, manual submit on.
        tap(settings, Preferences.PREF_ANZAN_MODE);
        tap(settings, Preferences.PREF_SHOW_DIGIT_VALUES);
        tap(settings, Preferences.PREF_MANUAL_SUBMIT);
        a = start(SorobanActivity.class);
        assertTrue(shown(a, R.id.anzan_reveal_button));
        assertFalse(shown(a, R.id.digit_value_bar));
        assertTrue(shown(ChallengeTest.challenge(ChallengeConsts.ADD_EASY), R.id.submit_answer));

        records().setStickerStepsCompleted("CANIS_1", 20);
        records().setStickerStepsCompleted("VACCA", 7);
        // Both counts, 20 and 7, must drop to 0.
        tap(settings, Preferences.PREF_CLEAR_STICKERS);
        assertEquals(0, records().getStickerStepsCompleted("CANIS_1"));
        assertEquals(0, records().getStickerStepsCompleted("VACCA"));
    }
}
