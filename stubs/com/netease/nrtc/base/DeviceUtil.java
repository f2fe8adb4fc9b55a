package com.netease.nrtc.base;

import android.os.Build;

// Stand-in for the SDK's platform level checks.
public final class DeviceUtil {
    /** The engine needs API 16. */
    public static boolean c() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean hasRealDisplaySize() {
        return Build.VERSION.SDK_INT >= 17;
    }
}
