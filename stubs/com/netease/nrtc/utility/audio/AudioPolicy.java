package com.netease.nrtc.utility.audio;

import android.media.AudioManager;

// Stand-in for the SDK's audio mode policy: published high-quality audio plays in normal mode,
// everything else in communication mode.
public final class AudioPolicy {
    public static final class Settings {
        public int mode = AudioManager.MODE_IN_COMMUNICATION;
    }

    private static final AudioPolicy INSTANCE = new AudioPolicy();
    private final Settings settings = new Settings();

    public static AudioPolicy getInstance() {
        return INSTANCE;
    }

    public void update(boolean highQuality, boolean publishing) {
        settings.mode = highQuality && publishing ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION;
    }

    public Settings getSettings() {
        return settings;
    }
}
