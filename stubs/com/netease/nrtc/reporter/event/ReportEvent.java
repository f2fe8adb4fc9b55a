package com.netease.nrtc.reporter.event;

// Stand-in for the SDK's record of one API switch and its new value.
public class ReportEvent {
    final String key;
    final boolean value;
    final long time = System.currentTimeMillis();

    public ReportEvent(String key, boolean value) {
        this.key = key;
        this.value = value;
    }
}
