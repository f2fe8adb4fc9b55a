package com.netease.nrtc.reporter.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// Stand-in for the SDK's crash catcher: appends an uncaught exception to crash.log in the log dir,
// then hands it to the previous handler.
public final class CrashHandler {
    public static void a(Context context, String logDir) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try (PrintWriter pw = new PrintWriter(new FileWriter(new File(logDir, "crash.log"), true))) {
                error.printStackTrace(pw);
            } catch (IOException ignored) {
                // nothing more can be done while crashing
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
