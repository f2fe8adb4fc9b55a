/*
 * Stand-in for the liveness SDK's logger (not served): writes to the Android log.
 */
package com.alibaba.security.biometrics.build;

import android.util.Log;

public class Logger {
    public static void logStep(String tag, String step, String message) {
        Log.i(tag, step + " " + message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, "exception", e);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
