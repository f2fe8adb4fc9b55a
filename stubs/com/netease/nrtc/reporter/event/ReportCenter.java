package com.netease.nrtc.reporter.event;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the SDK's collector of API switch events, sent by EventReporter.
public final class ReportCenter {
    public static final String EXTERNAL_AUDIO_SOURCE = "external_audio_source";
    public static final String MICROPHONE_MUTE = "microphone_mute";
    public static final String MUTE_LOCAL_AUDIO_STREAM = "mute_local_audio_stream";
    public static final String MUTE_REMOTE_AUDIO_STREAM = "mute_remote_audio_stream";
    public static final String PLAY_CAPTURED_AUDIO = "play_captured_audio";
    public static final String SPEAKERPHONE = "speakerphone";

    private static final ReportCenter INSTANCE = new ReportCenter();
    private final List<ReportEvent> events = new ArrayList<>();

    public static ReportCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(ReportEvent event) {
        events.add(event);
    }

    synchronized List<ReportEvent> drain() {
        List<ReportEvent> drained = new ArrayList<>(events);
        events.clear();
        return drained;
    }

    public synchronized void stop() {
        events.clear();
    }
}
