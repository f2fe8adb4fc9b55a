package com.netease.nrtc.stats;

// Stand-in for the native layer's video encoder statistics of one stream.
public class EncodeStatInfo extends StatsRecord {
    private EncodeStatInfo() {
    }

    public static EncodeStatInfo obtain() {
        return new EncodeStatInfo();
    }
}
