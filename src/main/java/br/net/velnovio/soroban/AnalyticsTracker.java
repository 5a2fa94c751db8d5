/*
 * Sends app usage to Google Analytics as screen views and category/action events. It also holds
 * the shared category and action names that callers pass in. Both send methods check the analytics
 * preference on every call, so a change to the setting applies to the next hit. Both reuse one
 * lazily created tracker. Any RuntimeException raised while sending is logged and swallowed, so
 * analytics never interrupts the calling screen.
 */
package br.net.velnovio.soroban;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    public static final String CATEGORY_APP = "Application";
    public static final String CATEGORY_INFO = "Info Screen Actions";
    public static final String CATEGORY_CHALLENGE = "Challenge";
    public static final String CATEGORY_THEMES = "Themes";
    public static final String CATEGORY_TUTORIAL = "Tutorial";

    public static final String ACTION_APP_LAUNCH = "App Launch";
    public static final String ACTION_APP_TOGGLE_SOROBAN_SIZE = "App Set Soroban Size";
    public static final String ACTION_APP_RESET = "App Reset Soroban";
    public static final String ACTION_APP_MANUAL_ENTRY = "App Manual Entry";
    public static final String ACTION_APP_SHOWED_MATH_CREATURES_BANNER = "App Showed Math Creeatures Banner";
    public static final String ACTION_APP_CLICKED_MATH_CREATURES_BANNER = "App Clicked Math Creatures Banner";
    public static final String ACTION_APP_SHOWED_RATE_BAR = "App Showed Rate Bar";
    public static final String ACTION_APP_CLICKED_RATE_BAR = "App Clicked Rate Bar";

    public static final String ACTION_INFO_CLICKED_MATH_CREATURES = "Button: Math Creatures";
    public static final String ACTION_INFO_CLICKED_RATE_APP = "Button: Rate App";
    public static final String ACTION_INFO_CLICKED_COMMUNITY = "Button: Community";

    public static final String ACTION_CHALLENGE_START = "Challenge Start";
    public static final String ACTION_CHALLENGE_ADVANCE = "Challenge Advance";
    public static final String ACTION_CHALLENGE_END = "Challenge End";

    public static final String ACTION_TUTORIAL_VIEW_PAGE = "Tutorial View Page";
    public static final String ACTION_TUTORIAL_VIEW_EXTERNAL_SITE = "View External Tutorial Site";

    public static final String ACTION_THEME_CHOSEN = "Theme Chosen";
    public static final String ACTION_THEME_USED = "Theme Used";

    /**
     * Shared by every send call and created on first use by tracker(); it stays null until
     * analytics is enabled and a hit is actually sent.
     */
    private static Tracker sTracker = null;

    /**
     * Builds the tracker from the application context rather than the passed Context, so the
     * static field does not keep an Activity alive after it is destroyed.
     */
    private static Tracker tracker(Context context) {
        if (sTracker != null) {
            return sTracker;
        }

        sTracker = GoogleAnalytics.getInstance(context.getApplicationContext())
                .newTracker(R.xml.tracker);
        return sTracker;
    }

    /**
     * The check, tracker creation and send all sit inside the try, so a failure at any step is
     * only logged.
     */
    public static void sendScreenView(Context context, String screen) {
        try {
            if (Preferences.instance(context).analyticsEnabled()) {
                Logger.LOGD("Analytics: sending screen view: " + screen);
                Tracker t = tracker(context);
                // The screen name is set on the shared tracker itself, so it stays set there after
                // this view hit is built.
                t.setScreenName(screen);
                t.send(new HitBuilders.AppViewBuilder().build());
            } else {
                Logger.LOGD("Analytics: not sending screen view (disabled)");
            }
        } catch (RuntimeException ex) {
            Logger.LOGE("Analytics error: " + ex);
        }
    }

    /**
     * Sends the event with an empty label and value 0, which means no value is attached (see the
     * value check below).
     */
    public static void sendEvent(Context context, String category, String action) {
        sendEvent(context, category, action, "", 0);
    }

    /**
     * Same as the full overload, with value 0, so the hit carries a label but no value.
     */
    public static void sendEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label, 0);
    }

    public static void sendEvent(Context context, String category, String action, String label, long value) {
        try {
            if (Preferences.instance(context).analyticsEnabled()) {
                Logger.LOGD("Analytics: sending event: C=" + category + ", A=" + action +
                        ", L=" + label + ", V=" + value);
                Tracker t = tracker(context);
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label);
                // Only a positive value is attached. Zero or a negative number leaves the field
                // unset, so sendEvent(c, cat, act) yields a hit with no value.
                if (value > 0) {
                    builder.setValue(value);
                }
                t.send(builder.build());
            } else {
                Logger.LOGD("Analytics: not sending event (disabled)");
            }
        } catch (RuntimeException ex) {
            Logger.LOGE("Analytics error: " + ex);
        }
    }
}
