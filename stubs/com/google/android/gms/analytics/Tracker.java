package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in tracker of the analytics stand-in: each hit is written to the log under the tag
 * "Analytics", with the screen name set last.
 */
public class Tracker {
    public static final String LOG_TAG = "Analytics";

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(LOG_TAG, "screen=" + screenName + " " + hit);
    }
}
