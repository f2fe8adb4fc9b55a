package com.netease.nrtc.stats;

// Stand-in for the native layer's receive statistics of one remote user.
public class RemoteClientStats extends StatsRecord {
    private RemoteClientStats() {
    }

    public static RemoteClientStats obtain() {
        return new RemoteClientStats();
    }

    public String getNetworkReorderDistribution() {
        return "";
    }
}
