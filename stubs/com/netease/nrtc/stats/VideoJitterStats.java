package com.netease.nrtc.stats;

// Stand-in for the native layer's video jitter buffer statistics of one user.
public class VideoJitterStats extends StatsRecord {
    private VideoJitterStats() {
    }

    public static VideoJitterStats obtain() {
        return new VideoJitterStats();
    }

    public void setVideoStuckTimes(long times) {
        v[1] = times;
    }
}
