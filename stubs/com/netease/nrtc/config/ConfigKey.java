package com.netease.nrtc.config;

// Stand-in for the SDK's server and compatibility config keys.
public final class ConfigKey {
    public static final String ARQ_MODE = "arq_mode";
    public static final String AUDIO_JITTER_TYPE = "audio_jitter_type";
    public static final String BWE_MODE = "bwe_mode";
    public static final String QOS_MIN_KEEP_AUDIO_MODE = "qos_min_keep_audio_mode";
    public static final String QOS_MUSIC_QOS_ROLLBACK = "qos_music_qos_rollback";
    public static final String QOS_TURN_OFF_VIDEO = "qos_turn_off_video";
    public static final String QOS_VIDEO_INIT_BITRATE_MODE = "qos_video_init_bitrate_mode";
    public static final String CRASH_CATCH = "crash_catch";
    public static final String PROXY = "proxy";
    public static final String TURN = "turn";
    public static final String THRESHOLD_HIGH = "threshold_high";
    public static final String THRESHOLD_LOW = "threshold_low";
    public static final String THRESHOLD_MAX = "threshold_max";
    public static final String THRESHOLD_MODE = "threshold_mode";
    public static final String VOICE_INPUT_MODE = "voice_input_mode";
    public static final String VOICE_OUTPUT_MODE = "voice_output_mode";
    public static final String VOICE_LIVE_OPTIMIZE = "voice_live_optimize";
}
