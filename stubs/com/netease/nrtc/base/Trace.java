package com.netease.nrtc.base;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

// Stand-in for the SDK's native trace: logs at or above the filter level to logcat and, once a
// trace file is set, appends each line to that file.
public final class Trace {
    private static volatile int filter = Log.VERBOSE;
    private static volatile boolean profile;
    private static String file;

    public static void a() {
        filter = Log.VERBOSE;
    }

    public static void nativeSetTraceFilter(int level) {
        filter = level;
    }

    public static synchronized void nativeSetTraceFile(String path, boolean append) {
        file = path;
        if (!append) {
            write("");
        }
    }

    /** Profiling adds the thread name to each line. */
    public static void nativeEnableProfile(boolean enable) {
        profile = enable;
    }

    public static synchronized void close() {
        file = null;
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void info(String tag, long id, String msg) {
        log(Log.INFO, tag, "[" + id + "] " + msg);
    }

    public static void warn(String tag, long id, String msg) {
        log(Log.WARN, tag, "[" + id + "] " + msg);
    }

    public static void error(String tag, long id, String msg) {
        log(Log.ERROR, tag, "[" + id + "] " + msg);
    }

    private static void log(int level, String tag, String msg) {
        if (level < filter) {
            return;
        }
        if (profile) {
            msg = "[" + Thread.currentThread().getName() + "] " + msg;
        }
        Log.println(level, tag, msg);
        synchronized (Trace.class) {
            if (file != null) {
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(tag + ": " + msg + "\n");
                } catch (IOException ignored) {
                    // the trace file is best effort
                }
            }
        }
    }

    private static void write(String text) {
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(text);
        } catch (IOException ignored) {
            // the trace file is best effort
        }
    }
}
