package com.netease.nrtc.engine.impl;

import android.content.Context;

/**
 * Process-wide engine settings. The application context, app key, start time, low-energy mode,
 * initial subscribe count and OS type are written by the engine's constructor, the others by
 * parameters and by the engine's other steps.
 */
public final class EngineFlags {
    public static boolean e;
    /** Elapsed-realtime baseline taken at creation. */
    public static long startElapsedRealtime;
    public static boolean lowEnergy;
    /** Maximum subscribe count at creation. */
    public static int initialMaxSubscribeCount;
    public static int osType;

    public static Context appContext;
    public static String appKey;
    public static long userId;
    public static int channelProfile;
    public static int globalMode;
    public static int mediaOption;
    public static int videoAspect;
    public static String privilegedKey;
    public static boolean gplEnabled;
    public static boolean forceAudioJitterTypeOne;
    public static boolean highPreviewQuality;
    public static boolean localEncodeDecodeVideo;
    public static boolean verboseProfile;
    public static boolean localRecordEnabled = true;
    public static boolean remoteRecordEnabled = true;
    public static volatile boolean localRecording;
    public static volatile boolean remoteRecording;

    /** Option key of the video publish setting. */
    public static final String VIDEO_PUBLISH = "video_publish";

    private EngineFlags() {
    }
}
