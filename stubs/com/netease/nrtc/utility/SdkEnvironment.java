package com.netease.nrtc.utility;

// Stand-in for the SDK's build environment flag (system property rtc.internal).
public final class SdkEnvironment {
    public static boolean isInternal() {
        return Boolean.getBoolean("rtc.internal");
    }
}
