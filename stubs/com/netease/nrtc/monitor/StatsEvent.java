package com.netease.nrtc.monitor;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the SDK's feature usage statistics: the last value recorded for each feature of
// the call (1 for a plain use), sent with the session report.
public final class StatsEvent {
    public static final String ACOUSTIC_ECHO_CANCELER = "acoustic_echo_canceler";
    public static final String AUDIO_FRAME_FILTER = "audio_frame_filter";
    public static final String AUDIO_HIGH_QUALITY = "audio_high_quality";
    public static final String AUTOMATIC_GAIN_CONTROL = "automatic_gain_control";
    public static final String CHANNEL_PROFILE = "channel_profile";
    public static final String COMPATIBILITY_CONFIG = "compatibility_config";
    public static final String LIVE = "live";
    public static final String LIVE_LAYOUT = "live_layout";
    public static final String LOCAL_PREVIEW_MIRROR = "local_preview_mirror";
    public static final String MUTE_LOCAL_AUDIO_STREAM = "mute_local_audio_stream";
    public static final String MUTE_REMOTE_AUDIO_STREAM = "mute_remote_audio_stream";
    public static final String NOISE_SUPPRESSOR = "noise_suppressor";
    public static final String NORMAL = "normal";
    public static final String PLAY_CAPTURED_AUDIO = "play_captured_audio";
    public static final String PUSH_EXTERNAL_AUDIO = "push_external_audio";
    public static final String SERVER_AUDIO_RECORD = "server_audio_record";
    public static final String SERVER_RECORD_MODE = "server_record_mode";
    public static final String SERVER_VIDEO_RECORD = "server_video_record";
    public static final String SET_MICROPHONE_MUTE = "set_microphone_mute";
    public static final String SET_ROLE = "set_role";
    public static final String SET_SPEAKERPHONE = "set_speakerphone";
    public static final String START_AUDIO_RECORDING = "start_audio_recording";
    public static final String START_AV_RECORDING = "start_av_recording";
    public static final String START_VIDEO_PREVIEW = "start_video_preview";
    public static final String TAKE_SNAPSHOT = "take_snapshot";
    public static final String TRANSPORT_MIRROR = "transport_mirror";
    public static final String VIDEO_CAPTURE_ORIENTATION = "video_capture_orientation";
    public static final String VIDEO_DECODER_MODE = "video_decoder_mode";
    public static final String VIDEO_ENCODER_MODE = "video_encoder_mode";
    public static final String VIDEO_FIXED_CROP_RATIO = "video_fixed_crop_ratio";
    public static final String VIDEO_FRAME_FILTER = "video_frame_filter";
    public static final String VIDEO_FRAME_RATE = "video_frame_rate";
    public static final String VIDEO_MAX_BITRATE = "video_max_bitrate";
    public static final String VIDEO_MODE_SWITCH = "video_mode_switch";
    public static final String VIDEO_QUALITY = "video_quality";
    public static final String VIDEO_QUALITY_STRATEGY = "video_quality_strategy";
    public static final String VIDEO_ROTATE_IN_RENDERING = "video_rotate_in_rendering";

    private static final Map<String, Integer> EVENTS = new ConcurrentHashMap<>();

    public static void record(String event) {
        record(event, 1);
    }

    public static void record(String event, int value) {
        EVENTS.put(event, value);
    }

    public static JSONObject snapshot() {
        return new JSONObject(EVENTS);
    }

    public static void clear() {
        EVENTS.clear();
    }
}
