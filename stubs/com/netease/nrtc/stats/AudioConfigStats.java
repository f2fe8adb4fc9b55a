package com.netease.nrtc.stats;

// Stand-in for the native layer's audio processing settings (AEC delay, nonlinear, type, compress level, NS type and level).
public class AudioConfigStats extends StatsRecord {
    private AudioConfigStats() {
    }

    public static AudioConfigStats obtain() {
        return new AudioConfigStats();
    }
}
