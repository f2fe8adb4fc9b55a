package com.netease.nrtc.engine.impl;

/** Asks for verbose tracing of one call. */
public class LogTraceConfig {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
