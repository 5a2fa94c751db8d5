/*
 * Supplies the fixed category and action names used to label usage reports, and static methods
 * that pass screen views and events to AnalyticsTracker with the same arguments in the same order.
 * The strings are sent exactly as written, so changing a value starts a separate series in the
 * reports rather than continuing the old one. Callers choose a category and an action and may add
 * a label and a numeric value.
 */
package br.net.velnovio.soroban;

import android.content.Context;

/**
 * Holds category and action name strings plus static reporting methods. Each method hands on to
 * the AnalyticsTracker method of the same shape.
 */
public class Analytics {

    /**
     * Category for app-wide events such as launch, reset, manual entry and the banners and rate
     * bar shown on the main screen.
     */
    public static final String CATEGORY_APP = "Application";

    public static final String ACTION_APP_SWIPE_RESET = "App Swipe-Reset Soroban";
    public static final String ACTION_APP_RESET = "App Reset Soroban";
    public static final String ACTION_APP_RESTORE = "App: Restore Button";
    public static final String ACTION_APP_MANUAL_ENTRY = "App Manual Entry";
    public static final String ACTION_APP_TOGGLE_SOROBAN_SIZE = "App Set Soroban Size";
    public static final String ACTION_APP_LAUNCH = "App Launch";
    public static final String ACTION_APP_CLICKED_MATH_CREATURES_BANNER = "App Clicked Math Creatures Banner";
    public static final String ACTION_APP_SHOWED_MATH_CREATURES_BANNER = "App Showed Math Creeatures Banner";
    public static final String ACTION_APP_CLICKED_RATE_BAR = "App Clicked Rate Bar";
    public static final String ACTION_APP_SHOWED_RATE_BAR = "App Showed Rate Bar";



    /**
     * The theme actions, ACTION_THEME_CHOSEN and ACTION_THEME_USED, are declared further down with
     * the other screen event names.
     */
    public static final String CATEGORY_THEMES = "Themes";

    public static final String CATEGORY_CHALLENGE = "Challenge";

    public static final String ACTION_CHALLENGE_START = "Challenge Start";
    public static final String ACTION_CHALLENGE_ADVANCE = "Challenge Advance";
    public static final String ACTION_CHALLENGE_END = "Challenge End";
    public static final String ACTION_CHALLENGE_END_DISTRIB = "Challenge End Distribution";

    /**
     * Takes a screen name and reports it as a screen view.
     */
    public static void sendScreenView(Context context, String screenName) {
        // Works as a thin pass-through, so callers need only this class and never touch
        // AnalyticsTracker directly.
        AnalyticsTracker.sendScreenView(context, screenName);
    }

    /**
     * The overloads take a category and action, optionally a label and a numeric value, and report
     * them as an event.
     */
    public static void sendEvent(Context context, String category, String action) {
        AnalyticsTracker.sendEvent(context, category, action);
    }

    /**
     * Adds a free-text label and passes it on unchanged.
     */
    public static void sendEvent(Context context, String category, String action, String label) {
        AnalyticsTracker.sendEvent(context, category, action, label);
    }

    /**
     * The value is a long and goes to the tracker with no scaling or checks.
     */
    public static void sendEvent(Context context, String category, String action, String label, long value) {
        AnalyticsTracker.sendEvent(context, category, action, label, value);
    }

    
    // TUTORIAL ANALYTICS
    public static final String CATEGORY_TUTORIAL = "TutorialV2";
    /**
     * Both this action and its category carry the V2 suffix, unlike the quit and finish actions
     * below.
     */
    public static final String ACTION_TUTORIAL_VIEW_PAGE = "TutorialV2 View Page";
    public static final String ACTION_TUTORIAL_QUIT = "Tutorial Quit";
    public static final String ACTION_TUTORIAL_FINISH = "Tutorial Finish";
    public static final String ACTION_TUTORIAL_VIEW_EXTERNAL_SITE = "View External Tutorial Site";

    // INFO SCREEN EVENTS
    public static final String CATEGORY_INFO = "Info Screen Actions";
    public static final String ACTION_INFO_CLICKED_COMMUNITY = "Button: Community";
    public static final String ACTION_INFO_CLICKED_MATH_CREATURES = "Button: Math Creatures";
    public static final String ACTION_INFO_CLICKED_RATE_APP = "Button: Rate App";

    // THEMES SCREEN EVENTS
    public static final String ACTION_THEME_CHOSEN = "Theme Chosen";
    public static final String ACTION_THEME_USED = "Theme Used";

    // RANKING SCREEN EVENTS
    public static final String CATEGORY_RANKING = "Ranking";
    public static final String ACTION_RANKING_TOGGLE_MODE = "Toggle mode";
}
