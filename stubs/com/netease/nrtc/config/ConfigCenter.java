package com.netease.nrtc.config;

import com.netease.nrtc.compat.CompatConfig;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the SDK's server config of a call. Values come from the compatibility config; a
// gray-released call also takes the "gray_<key>" values over the plain ones.
public final class ConfigCenter {
    private static final Map<String, Object> APPLIED = new ConcurrentHashMap<>();
    private static volatile boolean gray;
    private static volatile int profile;

    public static void applyGrayRelease(boolean grayReleased, int channelProfile) {
        gray = grayReleased;
        profile = channelProfile;
        APPLIED.clear();
    }

    public static Object value(String key) {
        Object value = gray ? CompatConfig.get("gray_" + key) : null;
        value = value != null ? value : CompatConfig.get(key);
        if (value != null) {
            APPLIED.put(key, value);
        }
        return value;
    }

    public static boolean contains(String key) {
        return value(key) != null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T fallback) {
        Object value = value(key);
        return value != null && fallback.getClass().isInstance(value) ? (T) value : fallback;
    }

    /** Names the values this call has read, or null before any. */
    public static ConfigSnapshot snapshot() {
        return APPLIED.isEmpty() ? null : new ConfigSnapshot(profile + ":" + new TreeMap<>(APPLIED).hashCode());
    }

    public static void clear() {
        APPLIED.clear();
        CompatConfig.clear();
    }
}
