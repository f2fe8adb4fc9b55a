package com.netease.nrtc.base;

// Stand-in for the SDK's argument and result checks.
public final class Checks {
    /** Logs a failed step and hands its result back. */
    public static boolean checkResult(boolean ok, String tag, String step) {
        if (!ok) {
            Trace.error(tag, step + " failed");
        }
        return ok;
    }

    public static void checkArgument(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
