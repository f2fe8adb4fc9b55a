package com.netease.nrtc.monitor;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// Stand-in for the SDK's switches of the statistics features an application asks for.
public final class FeatureMonitor {
    public static final String CALL_CONTROL = "call_control";
    public static final String KEEP_CALLING = "keep_calling";

    private static final Set<String> ENABLED = new CopyOnWriteArraySet<>();

    public static void enable(String feature) {
        ENABLED.add(feature);
    }
}
