package com.netease.nrtc.stats;

// Stand-in for the native layer's audio/video sync statistics of one user.
public class AVSyncStat extends StatsRecord {
    private AVSyncStat() {
    }

    public static AVSyncStat obtain() {
        return new AVSyncStat();
    }
}
