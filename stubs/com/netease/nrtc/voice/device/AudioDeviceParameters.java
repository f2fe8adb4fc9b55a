package com.netease.nrtc.voice.device;

// Stand-in for the audio device's default sample rates (0: the device's own rate).
public final class AudioDeviceParameters {
    private static volatile int captureRate;
    private static volatile int playbackRate;

    public static int getCaptureDefaultSampleRate() {
        return captureRate;
    }

    public static void setCaptureDefaultSampleRate(int rate) {
        captureRate = rate;
    }

    public static int getPlaybackDefaultSampleRate() {
        return playbackRate;
    }

    public static void setPlaybackDefaultSampleRate(int rate) {
        playbackRate = rate;
    }
}
