package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.annotation.Privilege;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the SDK's engine parameter set: a key/value map plus the table of known keys,
// each readable and/or writable, changeable while running (RT) or internal (P).
public class RtcParameters {
    private static final int R = 1, W = 2, RT = 4, P = 8;
    private static final Map<String, Integer> KEYS = new LinkedHashMap<>();

    private static void k(int flags, String... keys) {
        for (String key : keys) {
            KEYS.put(key, flags);
        }
    }

    static {
        k(R | W | RT, "key_video_encoder_mode", "key_video_decoder_mode", "key_video_quality",
                "key_video_preview_quality", "key_video_rotate_in_rending", "key_session_multi_mode_user_role",
                "key_video_fps_reported", "key_device_default_rotation", "key_device_fixed_rotation",
                "key_device_rotation_fixed_offset", "key_video_max_bitrate", "key_session_live_url",
                "key_video_frame_filter", "key_video_frame_filter_format", "key_audio_frame_filter",
                "key_audio_report_speaker", "key_video_capture_orientation", "key_video_fixed_crop_ratio",
                "key_video_local_preview_mirror", "key_video_transport_mirror",
                "key_audio_effect_acoustic_echo_canceler", "key_audio_effect_noise_suppressor",
                "key_audio_effect_automatic_gain_control");
        k(R, "key_video_supported_hw_encoder", "key_video_supported_hw_decoder");
        k(R | W, "key_server_audio_record", "key_server_video_record", "key_server_record_speaker",
                "key_server_record_mode", "key_audio_call_proximity", "key_session_multi_mode",
                "key_session_live_mode", "key_video_frame_rate", "key_session_live_compositing_layout",
                "key_audio_high_quality", "key_server_live_record", "key_audio_external_capture",
                "key_audio_capture_default_sample_rate", "key_audio_playback_default_sample_rate");
        k(R | W | P, "key_sdk_enable_gpl", "key_audio_special_codec");
        k(W, "key_video_encrypt_type", "key_video_encrypt_key", "key_compatibility_config_server",
                "key_compatibility_config_local");
        k(W | RT, "key_video_frame_filter_new", "key_audio_adjust_playback_signal_volume",
                "key_audio_adjust_captured_signal_volume", "key_audio_effect_agc_config",
                "key_audio_effect_far_end_automatic_gain_control", "key_audio_effect_far_end_agc_config",
                "key_sdk_feature_statistics");
        k(W | RT | P, "key_audio_process_dump_flag_debug", "key_netlib_audio_loopback",
                "key_netlib_video_loopback", "key_local_encode_decode_video", "key_profile_trace_flag_debug");
    }

    private final Map<String, Object> values = new HashMap<>();

    private static boolean has(String key, int flag) {
        Integer flags = KEYS.get(key);
        return flags != null && (flags & flag) != 0;
    }

    public static boolean checkPrivilege(String key, Privilege privilege) {
        return KEYS.containsKey(key) && (privilege == Privilege.PROTECTED || !has(key, P));
    }

    public static boolean writeSupported(String key) {
        return has(key, W);
    }

    public static boolean runtimeSupported(String key) {
        return has(key, RT);
    }

    public static Set<String> getReadableKeys(Privilege privilege) {
        return getReadableKeys(KEYS.keySet(), privilege);
    }

    public static Set<String> getReadableKeys(Collection<String> keys, Privilege privilege) {
        Set<String> readable = new LinkedHashSet<>();
        for (String key : keys) {
            if (has(key, R) && checkPrivilege(key, privilege)) {
                readable.add(key);
            }
        }
        return readable;
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public void setObject(String key, Object value) {
        if (!KEYS.containsKey(key)) {
            throw new IllegalArgumentException("unknown parameter " + key);
        }
        values.put(key, value);
    }

    public void removeParameters(String key) {
        values.remove(key);
    }
}
