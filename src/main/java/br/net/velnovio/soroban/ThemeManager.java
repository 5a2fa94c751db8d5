/*
 * Resolves theme entries from ThemeData.THEME_INFO, taking the current theme id from RecordKeeper,
 * and builds button backgrounds from a theme's colors. A lazily created, process-wide instance
 * holds the application context rather than the caller's context. Lookups are linear scans, and an
 * unknown id falls back to the first theme, so currentTheme returns an element of the list
 * whenever the list is non-empty.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.Button;

import br.net.velnovio.soroban.data.ThemeData;

/**
 * A singleton that holds the reference to the current theme and provides other theme-related
 * utilities.
 */
public class ThemeManager {
    private static ThemeManager sInstance = null;

    /**
     * The instance is created with the context from the first call; context arguments in later
     * calls are ignored.
     */
    public static ThemeManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager(context);
        }
        return sInstance;
    }

    private Context context;

    private ThemeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public ThemeData.ThemeInfo themeById(String themeId) {
        for (ThemeData.ThemeInfo ti : ThemeData.THEME_INFO) {
            if (ti.id.equals(themeId)) {
                return ti;
            }
        }
        // Any unmatched id, including the default id if it is absent, resolves to index 0.
        return ThemeData.THEME_INFO.get(0); // fall back to the first theme
    }

    public ThemeData.ThemeInfo currentTheme() {
        return themeById(RecordKeeper.instance(context).currentTheme());
    }

    public ThemeData.ThemeInfo defaultTheme() {
        return themeById(ThemeData.DEFAULT_THEME_ID);
    }

    /** Returns the index of the current theme in ThemeData.THEME_INFO list. */
    public int currentThemeIndex() {
        ThemeData.ThemeInfo ti = currentTheme();
        for (int i = 0; i < ThemeData.THEME_INFO.size(); i++) {
            // An identity comparison is enough here because themeById returns the list's own
            // objects; if nothing matches, the method returns 0.
            if (ti == ThemeData.THEME_INFO.get(i)) {
                return i;
            }
        }
        return 0;
    }

    public void setUpButton(Button button) {
        ThemeData.ThemeInfo ti = currentTheme();
        button.setBackground(makeButtonBackground());
        button.setTextColor(ti.buttonTextColor);
    }

    public StateListDrawable makeButtonBackground() {
        ThemeData.ThemeInfo ti = currentTheme();
        // The theme's text color doubles as the pressed background color.
        return makeButtonBackground(ti.buttonColor, ti.buttonTextColor);
    }

    public StateListDrawable makeButtonBackground(int normal, int pressed) {
        StateListDrawable d = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first matching
        // entry, and WILD_CARD matches every state.
        d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
        d.addState(StateSet.WILD_CARD, new ColorDrawable(normal));
        return d;
    }
}
