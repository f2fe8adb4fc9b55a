package com.netease.nrtc.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

// Stand-in for the SDK's process checks.
public final class SystemUtils {
    /** The application is debuggable. */
    public static boolean a(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The platform is a debug build. */
    public static boolean a() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    /** The application runs on an emulator. */
    public static boolean c(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric");
    }

    /** Nothing to prepare on this platform layer. */
    public static void e(Context context) {
    }

    /** Nothing to prepare on this platform layer. */
    public static void f(Context context) {
    }
}
