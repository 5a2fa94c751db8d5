/*
 * Wraps android.util.Log with one fixed tag. Debug messages are dropped unless Flags.IS_DEBUG is
 * set. The assertion helpers log the failure before they throw a RuntimeException.
 */
package br.net.velnovio.soroban;

import android.util.Log;

/*
 * Simple logging and testing class
 */
public class Logger {
    public static final String TAG = "PE806Soroban";

    public static final void LOGD(String message) {
        // Only debug output is gated by the flag. Errors, warnings and info messages are logged in
        // every build.
        if (Flags.IS_DEBUG)
           Log.d(TAG, message);
    }

    public static final void LOGE(String message) {
        Log.e(TAG, message);
    }

    public static final void LOGW(String message) {
        Log.w(TAG, message);
    }


    public static final void LOGI(String message) {
        Log.i(TAG, message);
    }


    /**
     * Logs an error and, under debug, also raise an exception.
     */
    public static final void LOGE_AND_ABORT_DEBUG(String message) {
        LOGE(message);
        if (Flags.IS_DEBUG) {
            throw new RuntimeException("LOGE_AND_ABORT_DEBUG: " + message);
        }
    }

    /**
     * Unlike LOGE_AND_ABORT_DEBUG, this throws in every build after logging the same text.
     */
    public static final void ASSERT(boolean condition, String message) {
        if (!condition) {
            LOGE("ASSERTION FAILED: " + message);
            throw new RuntimeException("ASSERTION FAILED: " + message);
        }
    }

    public static final void ASSERT_NOT_NULL(Object obj, String objectName) {
        ASSERT(obj != null, "Must not be null: " + objectName);
    }


}
