/*
 * Writes error-level messages to logcat under one tag, and only when the debug flag injected into
 * EpointUtil is set.
 */
package com.quaralia.core.util.common;

import android.util.Log;

import com.quaralia.core.util.EpointUtil;

/** Logcat output in debug builds only. */
public class LogcatUtil {
    private static final String TAG = "Quaralia";

    public static void e(String msg) {
        if (EpointUtil.getDebug()) {
            // String.valueOf prints a null message as "null".
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
