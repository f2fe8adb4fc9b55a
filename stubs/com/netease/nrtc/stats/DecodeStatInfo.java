package com.netease.nrtc.stats;

// Stand-in for the native layer's video decoder statistics of one user.
public class DecodeStatInfo extends StatsRecord {
    private DecodeStatInfo() {
    }

    public static DecodeStatInfo obtain() {
        return new DecodeStatInfo();
    }
}
