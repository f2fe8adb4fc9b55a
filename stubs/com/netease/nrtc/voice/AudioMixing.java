package com.netease.nrtc.voice;

// Stand-in for the voice engine's mixing progress record.
public class AudioMixing {
    private final long currentMs;
    private final long durationMs;

    public AudioMixing(long currentMs, long durationMs) {
        this.currentMs = currentMs;
        this.durationMs = durationMs;
    }

    public long getCurrentMs() {
        return currentMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
