package br.net.velnovio.soroban;

import android.content.Context;
import android.content.SharedPreferences;

import br.net.velnovio.soroban.data.ThemeData;

import java.util.HashMap;

/**
 * Records player records.
 */
public class RecordKeeper {
    /**
     * All records share this one preferences file, and each value has its own key.
     */
    private static final String SP_NAME = "br.net.velnovio.soroban.sp";
    private static final String SP_KEY_BEST_TIME_PREFIX = "SP_KEY_BEST_TIME_";
    private static final String SP_KEY_RATED_APP = "SP_KEY_RATED_APP";
    private static final String SP_KEY_CURRENT_THEME = "SP_KEY_CURRENT_THEME";
    private static final String SP_KEY_CLICKED_MATH_CREATURES_BANNER =
            "SP_KEY_CLICKED_MATH_CREATURES_BANNER";
    private static final String SP_KEY_STICKERS = "SP_KEY_STICKERS";
    private static final String SP_KEY_LAST_WHATS_NEW_SHOWN = "SP_KEY_LAST_WHATS_NEW_SHOWN";
    private static final String SP_KEY_HAS_USED_ANSWER_BUTTON = "SP_KEY_HAS_USED_ANSWER_BUTTON";

    /**
     * Created on first call to instance() and reused after that. The context passed to later calls
     * is ignored.
     */
    private static RecordKeeper sInstance = null;

    private Context mAppContext = null;

    // maps a sticker type string to the number of steps completed for it
    private HashMap<String, Integer> mStickerStepsCompleted = null;

    private RecordKeeper(Context context) {
        // The application context is kept so that this long-lived singleton does not hold on to an
        // Activity.
        mAppContext = context.getApplicationContext();
    }

    public static RecordKeeper instance(Context context) {
        if (sInstance == null) {
            sInstance = new RecordKeeper(context);
        }
        return sInstance;
    }

    /**
     * Gets the best time the user has achieved in the given challenge.
     *
     * @param challengeCode The challenge code.
     * @return The best time, or -1 if there is no record.
     */
    public int getBestTime(int challengeCode) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The key joins the prefix and the code, so code 5 is stored under "SP_KEY_BEST_TIME_5".
        return sp.getInt(SP_KEY_BEST_TIME_PREFIX + challengeCode, -1);
    }

    /**
     * Tries to set the best time for the given challenge. If the time is indeed better than the
     * time we already have, the record will be updated. Otherwise, nothing will be done.
     * If it is the first time the user has played the challenge, the time will be recorded as
     * the new best time.
     *
     * @param challengeCode The challenge code.
     * @param time The time the user has completed the challenge.
     */
    public void trySetBestTime(int challengeCode, int time) {
        int bestTime = getBestTime(challengeCode);
        // Lower times are better, and -1 means there is no record yet. An equal time is not
        // written again.
        if (bestTime == -1 || bestTime > time) {
            SharedPreferences.Editor editor =
                    mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(SP_KEY_BEST_TIME_PREFIX + challengeCode, time);
            // apply() updates the in-memory value at once and writes to disk in the background.
            // The commit() calls elsewhere write synchronously on the calling thread.
            editor.apply();
        }
    }

    /**
     * Checks whether the user has rated the app.
     *
     * @return True if user has rated before.
     */
    public boolean hasUserRatedApp() {
        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_RATED_APP, false);
    }

    /**
     * Marks that the user has rated the app.
     */
    public void markUserRatedApp() {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SP_KEY_RATED_APP, true);
        editor.commit();
    }

    /**
     * Retrieves the name of the user's current theme.
     */
    public String currentTheme() {
        // The override only affects users who have never stored a theme.
        String defaultTheme = Flags.DEFAULT_THEME_OVERRIDE != null ?
                Flags.DEFAULT_THEME_OVERRIDE : ThemeData.DEFAULT_THEME_ID;
        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_CURRENT_THEME, defaultTheme);
    }

    /**
     * Sets the user's current theme.
     */
    public void setCurrentTheme(String themeName) {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(SP_KEY_CURRENT_THEME, themeName);
        editor.apply();
    }

    /**
     * Marks that the user has clicked on the Math Creatures banner.
     */
    public void markClickedMathCreaturesBanner() {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SP_KEY_CLICKED_MATH_CREATURES_BANNER, true);
        editor.commit();
    }

    /**
     * Returns whether the user has clicked the Math Creatures banner before.
     */
    public boolean clickedMathCreaturesBanner() {
        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_CLICKED_MATH_CREATURES_BANNER, false);
    }

    public int getStickerStepsCompleted(String stickerType) {
        loadStickerStepsIfNeeded();
        return mStickerStepsCompleted.containsKey(stickerType) ?
                mStickerStepsCompleted.get(stickerType) : 0;
    }

    public int incrementStickerStepsCompleted(String stickerType) {
        loadStickerStepsIfNeeded();
        // A missing sticker counts as 0, so the first increment stores 1.
        int result = getStickerStepsCompleted(stickerType) + 1;
        setStickerStepsCompleted(stickerType, result);
        return result;
    }

    public void setStickerStepsCompleted(String stickerType, int steps) {
        loadStickerStepsIfNeeded();
        mStickerStepsCompleted.put(stickerType, steps);
        // Each change rewrites the whole serialized map.
        saveStickerSteps();
    }

    public void clearAllStickersProgress() {
        loadStickerStepsIfNeeded();
        mStickerStepsCompleted.clear();
        saveStickerSteps();
    }

    /**
     * Returns the version number of the "what's new" dialog box that the user has already seen.
     */
    public int getLastWhatsNewShown() {
        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_LAST_WHATS_NEW_SHOWN, 0);
    }

    /**
     * Sets the version number of the "what's new" dialog box that the user has already seen.
     */
    public void setLastWhatsNewShown(int versionCode) {
        int existing = getLastWhatsNewShown();
        // The stored version only moves forward, so a lower or equal versionCode is ignored.
        // debugClearWhatsNew skips this check and writes 0 directly.
        if (existing >= versionCode) {
            return; // already seen
        }

        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(SP_KEY_LAST_WHATS_NEW_SHOWN, versionCode);
        editor.commit();
    }

    public void debugClearWhatsNew() {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(SP_KEY_LAST_WHATS_NEW_SHOWN, 0);
        editor.commit();
        Logger.LOGD("Debug: cleared " + SP_KEY_LAST_WHATS_NEW_SHOWN + " to 0");
    }

    /**
     * The map is read from preferences once and then served from memory. All later changes go
     * through saveStickerSteps.
     */
    private void loadStickerStepsIfNeeded() {
        if (mStickerStepsCompleted != null) {
            return; // already loaded
        }

        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Stored as "type=steps" pairs separated by commas. Sticker types containing ',' or '='
        // would not load back as written.
        String serialized = sp.getString(SP_KEY_STICKERS, "");
        mStickerStepsCompleted = new HashMap<String, Integer>();
        for (String kv : serialized.split(",")) {
            String[] k_slash_v = kv.split("=");
            // Skips tokens with no '=', including the single empty token from an unset value. With
            // "a=b=c", only "a" and "b" are used. A non-numeric count makes parseInt throw
            // NumberFormatException.
            if (k_slash_v.length >= 2) {
                mStickerStepsCompleted.put(k_slash_v[0], Integer.parseInt(k_slash_v[1]));
            }
        }
    }

    private void saveStickerSteps() {
        StringBuilder sb = new StringBuilder();
        String sep = "";
        // The pairs are written in HashMap order, which loading does not depend on. An empty map
        // is stored as "".
        for (String k : mStickerStepsCompleted.keySet()) {
            sb.append(sep).append(k).append("=").append(mStickerStepsCompleted.get(k));
            sep = ",";
        }
        SharedPreferences.Editor editor = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(SP_KEY_STICKERS, sb.toString());
        editor.commit();
    }

    /**
     * Returns whether the user has used the "Answer" button in any previous challenge.
     */
    public boolean hasUsedAnswerButton() {
        SharedPreferences sp = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_HAS_USED_ANSWER_BUTTON, false);
    }

    /**
     * Marks down that the user has (or has not) used the “Answer” button.
     */
    public void setHasUsedAnswerButton(boolean hasUsed) {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SP_KEY_HAS_USED_ANSWER_BUTTON, hasUsed);
        editor.commit();
    }
}
