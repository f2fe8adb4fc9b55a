package com.netease.nrtc.utility;

import android.content.Context;

// Stand-in for the SDK's crash catching switch, read back at the next engine creation.
public final class CrashCatcher {
    public static void enable(Context context, boolean enable) {
        SharedConfig.prefs(context).edit().putBoolean("crash_catch", enable).apply();
    }
}
