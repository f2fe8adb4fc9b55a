package com.netease.nrtc.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the SDK's API call counter.
public final class ApiCounter {
    public static final String START_AUDIO_MIXING = "start_audio_mixing";
    public static final String AUDIO_MIXING_PLAYBACK_VOLUME = "audio_mixing_playback_volume";
    public static final String AUDIO_MIXING_SEND_VOLUME = "audio_mixing_send_volume";
    public static final String SEEK_AUDIO_MIXING = "seek_audio_mixing";
    public static final String PLAY_CAPTURED_AUDIO_VOLUME = "play_captured_audio_volume";

    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();

    public static void count(String api) {
        COUNTS.merge(api, 1, Integer::sum);
    }
}
