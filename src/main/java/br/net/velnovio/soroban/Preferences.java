/*
 * Wraps the default SharedPreferences for the app's user settings in one shared object. instance
 * creates it on the first call; later calls return the same object whatever Context they pass. On
 * creation it loads the XML defaults from R.xml.preferences without overwriting values already
 * stored. Each getter reads its key with a fallback default, and the two setters write back with a
 * commit that finishes before they return.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    public static final String PREF_WIDE_SOROBAN = "pref_wide_soroban";
    public static final String PREF_SHOW_DIGIT_VALUES = "pref_show_digit_values";
    public static final String PREF_VIBRATE = "pref_vibrate";
    public static final String PREF_CLEAR_GESTURE_ENABLED = "pref_clear_gesture_enabled";
    public static final String PREF_HIGHLIGHT_ACTIVE_BEADS = "pref_highlight_active_beads";
    public static final String PREF_ANZAN_MODE="pref_anzan_mode";
    public static final String PREF_CLEAR_STICKERS = "pref_clear_stickers";
    public static final String PREF_ENABLE_SOUND="pref_enable_sound";
    public static final String PREF_SHOW_PLACE_DOTS="pref_show_place_dots";
    public static final String PREF_MANUAL_SUBMIT="pref_manual_submit";
    public static final String PREF_USE_EASTERN_ARABIC="pref_use_eastern_arabic";
    public static final String PREF_ENABLE_ANALYTICS="pref_enable_analytics";

    private SharedPreferences sp;
    private static Preferences sInstance = null;

    /**
     * Only the SharedPreferences is kept, not the Context passed here.
     */
    public static Preferences instance(Context context) {
        if (sInstance != null) return sInstance;
        return sInstance = new Preferences(context);
    }

    private Preferences(Context context) {
        // With readAgain set to false, the XML defaults are applied only the first time and never
        // replace values the user has changed.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean useWideSoroban() {
        // The fallback here applies only when the key is missing. After setDefaultValues, the XML
        // default normally supplies the value.
        return sp.getBoolean(PREF_WIDE_SOROBAN, false);
    }

    public void setUseWideSoroban(boolean value) {
        // commit writes synchronously and returns a success flag, which this method does not
        // check.
        sp.edit().putBoolean(PREF_WIDE_SOROBAN, value).commit();
    }

    public boolean showDigitValues() {
        return sp.getBoolean(PREF_SHOW_DIGIT_VALUES, true);
    }

    public boolean vibrate() {
        return sp.getBoolean(PREF_VIBRATE, true);
    }

    public boolean clearGestureEnabled() {
        return sp.getBoolean(PREF_CLEAR_GESTURE_ENABLED, false);
    }

    public boolean highlightActiveBeads() {
        return sp.getBoolean(PREF_HIGHLIGHT_ACTIVE_BEADS, true);
    }

    public boolean anzanMode() { return sp.getBoolean(PREF_ANZAN_MODE, false); }

    public boolean enableSound() {
        return sp.getBoolean(PREF_ENABLE_SOUND, true);
    }

    public boolean showPlaceDots() { return sp.getBoolean(PREF_SHOW_PLACE_DOTS, true); }

    public boolean manualSubmit() { return sp.getBoolean(PREF_MANUAL_SUBMIT, false); }

    public boolean useEasternArabic() { return sp.getBoolean(PREF_USE_EASTERN_ARABIC, false); }

    /**
     * Analytics reporting is on unless the user has turned this setting off.
     */
    public boolean analyticsEnabled() { return sp.getBoolean(PREF_ENABLE_ANALYTICS, true); }

    public void setUseEasternArabic(boolean value) {
        sp.edit().putBoolean(PREF_USE_EASTERN_ARABIC, value).commit();
    }
}
