package com.netease.nrtc.stats;

// Stand-in for the native layer's audio receive statistics of one user.
public class AudioRxInfo extends StatsRecord {
    private AudioRxInfo() {
    }

    public static AudioRxInfo obtain() {
        return new AudioRxInfo();
    }

    public void setStuckTimeInterval(long interval) {
        v[0] = interval;
    }
}
