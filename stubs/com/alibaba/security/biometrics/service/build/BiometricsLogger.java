/*
 * Stand-in for the liveness SDK's service logger (not served): writes to the Android log.
 */
package com.alibaba.security.biometrics.service.build;

import android.util.Log;

public class BiometricsLogger {
    public static void log(String tag, String step, String message) {
        Log.i(tag, step + " " + message);
    }

    public static void log(String tag, Throwable error) {
        Log.e(tag, "error", error);
    }
}
