package com.netease.nrtc.utility.common;

// Stand-in for the SDK's option switches, read from system properties "rtc.<key>" (default 0).
public final class Options {
    public static int get(String key) {
        return Integer.getInteger("rtc." + key, 0);
    }
}
