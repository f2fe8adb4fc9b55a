package com.netease.nrtc.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

// Stand-in for the SDK's device capability checks.
public final class HardwareCheck {
    /** At least 128 MB of heap. */
    public static boolean isCapable(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() >= 128;
    }

    /** At least four cores. */
    public static boolean isCapable() {
        return Runtime.getRuntime().availableProcessors() >= 4;
    }

    public static boolean isCompatible(Context context) {
        return Build.VERSION.SDK_INT >= 18;
    }
}
