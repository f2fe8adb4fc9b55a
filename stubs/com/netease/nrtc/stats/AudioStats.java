package com.netease.nrtc.stats;

// Stand-in for the native layer's audio device statistics.
public class AudioStats extends StatsRecord {
    private AudioStats() {
    }

    public static AudioStats obtain() {
        return new AudioStats();
    }
}
