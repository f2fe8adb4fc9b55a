package com.netease.nrtc.engine.impl;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.compat.CompatConfig;
import com.netease.nrtc.compat.ConfigKey;
import com.netease.nrtc.debug.Debugger;
import com.netease.nrtc.debug.DebuggerFactory;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcAgcConfig;
import com.netease.nrtc.engine.rawapi.RtcAgcMode;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.StatsEvent;
import com.netease.nrtc.rec.core.RecordCallback;
import com.netease.nrtc.rec.core.RecordObserver;
import com.netease.nrtc.utility.ConfigValidator;
import com.netease.nrtc.utility.SdkEnvironment;
import com.netease.nrtc.utility.device.DeviceMonitor;
import com.netease.nrtc.utility.event.observer.EventObserver;
import com.netease.nrtc.utility.helper.UtilityHelper;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.core.CodecSettings;
import com.netease.nrtc.video.core.VideoEngine;
import com.netease.nrtc.video.core.VideoEngineCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineCallback;
import com.netease.nrtc.voice.audio.VoiceSessionFactory;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class RtcEngineImpl extends IRtcEngine implements EngineEventSink, NEMediaEngineSink,
        RecordCallback, RecordObserver, DeviceMonitor.Listener, EventObserver,
        VideoEngineCallback, VoiceEngineCallback, AudioDeviceManager.Listener  {

    private static final String TAG = "RtcEngineImpl";

    /**
     * Level that multi-stream mode refuses while the engine is running.
     */
    private static final int QUALITY_LOW = 1; // 视频质量 QUALITY_LOW


    private RtcConfig config;

    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    /**
     * Receives limitVideoQuality from each applied config.
     */
    private StatusHolder configHelper = new StatusHolder();

    // 引擎状态, 3 为运行中
    private AtomicInteger engineState = new AtomicInteger(1);
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private AtomicBoolean connected = new AtomicBoolean(false);
    private AtomicInteger joinCounter = new AtomicInteger(0);

    private int activeChannelIndex = -1;
    private boolean channelJoined = false;

    private volatile boolean destroying;

    // audio
    private volatile int audioRouteMode = 0;
    private int connectState;
    private int channelMode = 1;

    // qos
    private int audioJitterType = 2;
    /**
     * QoS and transport defaults. applyConfig replaces them only when CompatConfig holds the
     * matching key.
     */
    private int qosTurnOffVideo = 3;
    private int qosMinKeepAudioMode = 3;
    private int arqMode = 2;
    private int qosVideoInitBitrateMode = 1;
    private boolean qosMusicQosRollback = false;
    private int bweMode = 1;

    /**
     * engine setting
     */
    private boolean audioCallProximity;

    private int videoQuality; // 视频编码质量等级
    private int frameRate; // 视频帧率
    private int maxBitrate; // 视频最大码率

    private boolean rotateInRendering; // 远端码流渲染时是否旋转

    private boolean videoFpsReported;

    private boolean liveMode;
    private RtcLiveCompositingLayout liveCompositingLayout; // 直播合图模式

    private boolean serverAudioRecord; // 服务器端音频录制
    private boolean serverVideoRecord; // 服务器端视频录制
    private int serverRecordMode; // 服务器端录制模式
    private boolean serverRecordSpeaker;
    private boolean serverLiveRecord; // 直播服务器端录制

    private String encryptKey; // 视频码流加密密钥

    private int userRole; // 多人通话 角色
    private boolean multiMode; // 多人通话模式

    private int qosState;

    private int audioSpecialCodec; // 音频特殊编解码器设置
    private int captureOrientation; // 采集视频方向
    private int defaultRotation; // 采集渲染视频方向默认角度
    private int rotationFixedOffset; // 采集视频旋转偏移角度
    private boolean fixedRotation; // 采集视频方向固定
    private int fixedCropRatio; // 固定裁剪比例

    private int videoPreviewQuality; // 预览视频编码质量等级
    private int encryptType; // 视频码流加密算法类型
    private boolean audioHighQuality;
    private AudioDeviceManager audioDeviceManager;

    private boolean audioLoopback;
    private boolean videoLoopback;

    private int highResCount = 1;
    private int lowResCount = 1;
    private Debugger debugger;

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    private UtilityHelper utilityHelper;

    // 多流对端缓存信息
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<PeopleJoinInfo>();

    /**
     * 多人通话 数据转发列表：<uid, session>
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);

    // 非 0 时为多流模式
    private int streamMode = 1;


    /**
     * Runnable that hands an event to one handler. With a null handler, run does nothing and
     * dispatch is never called.
     */
    private static abstract class EventDispatchTask implements Runnable {
        private IRtcEventHandler handler;

        public EventDispatchTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if(handler != null) {
                dispatch(handler);
            }
        }

        abstract void dispatch(IRtcEventHandler handler);
    }


    /**
     * Applies one named parameter. The value is logged (with sensitive keys masked), null is
     * ignored, and each case casts the value to the type its key expects. Keys that act on a
     * running engine check engineState for 3 first. Unknown keys only log a warning.
     */
    private void applyParameter(String key, Object obj) {
        switch (key) {
            /* 推流地址不打印明文 */
            case "key_session_live_url":
                // The push URL is never printed in plain text. Only "null" or "url" is logged.
                Trace.info(TAG, String.format("set parameter: [%s, %s]", key.toUpperCase(), StringUtils.isEmpty((String) obj) ? "null" : "url"));
                break;
            /* 加密参数不打印 */
            case "key_video_encrypt_type":
            // Encryption type and key are never logged, not even as placeholders.
            case "key_video_encrypt_key":
                break;
            default:
                Trace.info(TAG, String.format("set parameter: [%s, %s]", key.toUpperCase(), obj));
                break;
        }

        // Null values are logged as set by the first switch and only then dropped here. Nothing is
        // stored, and no engine call is made for them.
        if (obj == null) {
            Trace.info(TAG, String.format("ignore parameter: [%s]", key.toUpperCase()));
            return;
        }

        switch (key) {
            /**** [编码方式] ****/
            case "key_video_encoder_mode":
                // Stats codes: auto is 0 (not forced, enabled), software is 1 (not forced,
                // disabled) and hardware is 2 (forced and enabled). Forcing is always paired with
                // enabling.
                switch ((String) obj) {
                    case "media_codec_auto":
                        StatsEvent.record(StatsEvent.VIDEO_ENCODER_MODE, 0);
                        CodecSettings.forceHardwareEncoder(false);
                        CodecSettings.enableHardwareEncoder(true);
                        break;
                    case "media_codec_software":
                        StatsEvent.record(StatsEvent.VIDEO_ENCODER_MODE, 1);
                        CodecSettings.forceHardwareEncoder(false);
                        CodecSettings.enableHardwareEncoder(false);
                        break;
                    case "media_codec_hardware":
                        StatsEvent.record(StatsEvent.VIDEO_ENCODER_MODE, 2);
                        CodecSettings.forceHardwareEncoder(true);
                        CodecSettings.enableHardwareEncoder(true);
                        break;
                    default:
                        break;
                }
                // The encoder is rebuilt only while running (state 3). Otherwise only
                // CodecSettings changes. An unknown mode string changes nothing, but it still
                // triggers the reset while running.
                if (engineState.get() == 3) {
                    videoEngine.resetCodec(true);
                }
                break;
            /**** [解码方式] ****/
            case "key_video_decoder_mode":
                switch ((String) obj) {
                    case "media_codec_auto":
                        StatsEvent.record(StatsEvent.VIDEO_DECODER_MODE, 0);
                        CodecSettings.forceHardwareDecoder(false);
                        CodecSettings.enableHardwareDecoder(true);
                        break;
                    case "media_codec_software":
                        StatsEvent.record(StatsEvent.VIDEO_DECODER_MODE, 1);
                        CodecSettings.forceHardwareDecoder(false);
                        CodecSettings.enableHardwareDecoder(false);
                        break;
                    case "media_codec_hardware":
                        StatsEvent.record(StatsEvent.VIDEO_DECODER_MODE, 2);
                        CodecSettings.forceHardwareDecoder(true);
                        CodecSettings.enableHardwareDecoder(true);
                        break;
                    default:
                        break;
                }
                // The decoder counterpart passes false to resetCodec, while the encoder branch
                // passes true.
                if (engineState.get() == 3) {
                    videoEngine.resetCodec(false);
                }
                break;

            /**** [服务器端录制] ****/
            case "key_server_audio_record":
                serverAudioRecord = (boolean) obj;
                if (serverAudioRecord) {
                    StatsEvent.record(StatsEvent.SERVER_AUDIO_RECORD);
                }
                break;
            case "key_server_video_record":
                serverVideoRecord = (boolean) obj;
                if (serverVideoRecord) {
                    StatsEvent.record(StatsEvent.SERVER_VIDEO_RECORD);
                }
                break;
            case "key_server_record_mode":
                serverRecordMode = (int) obj;
                StatsEvent.record(StatsEvent.SERVER_RECORD_MODE, serverRecordMode);
                break;
            case "key_server_record_speaker":
                serverRecordSpeaker = (boolean) obj;
                break;

            case "key_audio_call_proximity":
                audioCallProximity = (boolean) obj;
                break;
            case "key_video_quality":
                // While running in multi-stream mode (streamMode non-zero, which is the initial
                // value), QUALITY_LOW is rejected. The break leaves videoQuality unchanged and
                // skips the statistic. In any other state every level is accepted.
                if (streamMode != 0 && engineState.get() == 3) {
                    //多流模式下，不允许降为低分辨率
                    if (QUALITY_LOW == (int) obj) {
                        Trace.error(TAG, "QUALITY_LOW not allowed at multi stream");
                        break;
                    }
                }
                int old = videoQuality;

                videoQuality = (int) obj;
                // Clamping and republishing happen only on a real change. The statistic below is
                // recorded even when the level is the same.
                if (old != videoQuality) {
                    clampResolutionOverride();
                    retryPublishVideo();
                }
                StatsEvent.record(StatsEvent.VIDEO_QUALITY, swapResolutionLevel(videoQuality));
                break;
            case "key_video_preview_quality":
                int level = (int) obj;
                // The preview level reapplies the profile only when it actually changes.
                if (videoPreviewQuality != level) {
                    videoPreviewQuality = level;
                    clampResolutionOverride();
                    applyVideoProfile();
                }
                break;

            /**** [渲染层-旋转方向] ****/
            case "key_video_rotate_in_rending":
                rotateInRendering = (boolean) obj;
                videoEngine.setRotateInRendering(rotateInRendering);
                if (rotateInRendering) {
                    StatsEvent.record(StatsEvent.VIDEO_ROTATE_IN_RENDERING);
                }
                break;

            /**** [角色] ****/
            case "key_session_multi_mode_user_role":
                // Before the engine runs, the role is only stored for later use. While running, it
                // is applied through setRole instead, and userRole is not assigned here.
                int role = (int) obj;
                if (engineState.get() != 3) {
                    userRole = role;
                } else {
                    setRole(role);
                }
                break;
            case "key_session_multi_mode":
                multiMode = (boolean) obj;
                break;
            case "key_video_fps_reported":
                videoFpsReported = (boolean) obj;
                break;
            case "key_video_max_bitrate":
                maxBitrate = (int) obj;
                // maxBitrate is always stored, but it is pushed to the encoder only while running.
                if (engineState.get() == 3) {
                    updateVideoBitrate();
                }
                StatsEvent.record(StatsEvent.VIDEO_MAX_BITRATE, maxBitrate);
                break;
            /**** [音频处理算法] ****/
            case "key_audio_effect_acoustic_echo_canceler":
                switch ((String) obj) {
                    case "audio_effect_mode_disable":
                        // For all three audio effects the stats code is 0 for disable, 1 for SDK
                        // priority and 2 for platform priority. The case order does not follow the
                        // code order. Unknown strings change nothing.
                        StatsEvent.record(StatsEvent.ACOUSTIC_ECHO_CANCELER, 0);
                        VoiceSessionFactory.setAecEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        StatsEvent.record(StatsEvent.ACOUSTIC_ECHO_CANCELER, 2);
                        VoiceSessionFactory.setAecEnabled(true);
                        VoiceSessionFactory.setAecSdkPriority(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        StatsEvent.record(StatsEvent.ACOUSTIC_ECHO_CANCELER, 1);
                        VoiceSessionFactory.setAecEnabled(true);
                        VoiceSessionFactory.setAecSdkPriority(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_audio_effect_noise_suppressor":
                switch ((String) obj) {
                    case "audio_effect_mode_disable":
                        StatsEvent.record(StatsEvent.NOISE_SUPPRESSOR, 0);
                        VoiceSessionFactory.setNsEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        StatsEvent.record(StatsEvent.NOISE_SUPPRESSOR, 2);
                        VoiceSessionFactory.setNsEnabled(true);
                        VoiceSessionFactory.setNsSdkPriority(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        StatsEvent.record(StatsEvent.NOISE_SUPPRESSOR, 1);
                        VoiceSessionFactory.setNsEnabled(true);
                        VoiceSessionFactory.setNsSdkPriority(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_audio_effect_automatic_gain_control":
                switch ((String) obj) {
                    case "audio_effect_mode_disable":
                        StatsEvent.record(StatsEvent.AUTOMATIC_GAIN_CONTROL, 0);
                        VoiceSessionFactory.setAgcEnabled(false);

                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        StatsEvent.record(StatsEvent.AUTOMATIC_GAIN_CONTROL, 2);
                        VoiceSessionFactory.setAgcEnabled(true);
                        VoiceSessionFactory.setAgcSdkPriority(false);

                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        StatsEvent.record(StatsEvent.AUTOMATIC_GAIN_CONTROL, 1);
                        VoiceSessionFactory.setAgcEnabled(true);
                        VoiceSessionFactory.setAgcSdkPriority(true);
                        break;
                    default:
                        break;
                }
                break;
            /**** [采集旋转方向] ****/
            case "key_device_default_rotation":
                defaultRotation = (int) obj;
                videoEngine.setDefaultRotation(VideoUtils.convertOrientation(defaultRotation));
                break;
            // A fixed rotation sets the same default rotation as above and also marks it fixed.
            // Nothing in this method ever clears fixedRotation.
            case "key_device_fixed_rotation":
                defaultRotation = (int) obj;
                videoEngine.setDefaultRotation(VideoUtils.convertOrientation(defaultRotation));
                fixedRotation = true;
                break;
            case "key_device_rotation_fixed_offset":
                rotationFixedOffset = (int) obj;
                break;
            /**** [直播] ****/
            case "key_session_live_mode":
                liveMode = (boolean) obj;
                break;
            case "key_session_live_url":
                setLiveUrl((String) obj);
                break;
            /**** [视频帧率] ****/
            case "key_video_frame_rate":
                // The frame rate can only be changed before the engine runs. While running, the
                // request is logged and ignored. A change also reapplies the video profile.
                if (engineState.get() != 3) {
                    int fps = (int) obj;
                    if (frameRate != fps) {
                        frameRate = fps;
                        applyVideoProfile();
                    }
                } else {
                    Trace.warn(TAG, "status is running , cannot change video rate");
                }
                // The statistic uses integer division of whatever frameRate is current, even when
                // the change was refused above. For example, 15 fps records 4, 24 records 5, and 0
                // records 1.
                StatsEvent.record(StatsEvent.VIDEO_FRAME_RATE, frameRate / 5 + 1);
                break;

            /**** [服务器端兼容配置] ****/
            case "key_compatibility_config_server":
                StatsEvent.record(StatsEvent.COMPATIBILITY_CONFIG);
                // The server compatibility config is loaded under the current EngineFlags.appKey,
                // so that key has to be set before this parameter.
                CompatConfig.loadServerConfig(EngineFlags.appKey, (String) obj);
                break;

            /**** [本地兼容配置] ****/
            case "key_compatibility_config_local":
                StatsEvent.record(StatsEvent.COMPATIBILITY_CONFIG);
                CompatConfig.loadLocalConfig((String)obj);
                break;

            /**** [原始音视频帧回调] ****/
            case "key_video_frame_filter":
                videoEngine.setFrameFilter((boolean) obj);
                break;
            case "key_video_frame_filter_new":
                videoEngine.setFrameFilterNew((boolean) obj);
                break;

            case "key_video_frame_filter_format":
                videoEngine.setFrameFilterFormat((int) obj);
                break;
            case "key_audio_frame_filter":
                voiceEngine.setAudioFrameFilter((boolean) obj);
                break;
            case "key_audio_report_speaker":
                voiceEngine.setReportSpeaker((boolean) obj);
                break;
            /**** [直播合图模式] ****/
            case "key_session_live_compositing_layout":
                liveCompositingLayout = (RtcLiveCompositingLayout) obj;
                break;
            case "key_audio_high_quality":
                audioHighQuality = (boolean)obj;
                StatsEvent.record(StatsEvent.AUDIO_HIGH_QUALITY);
                break;
            case "key_server_live_record":
                serverLiveRecord = (boolean) obj;
                break;
            /**** [采集视频方向] ****/
            case "key_video_capture_orientation":
                captureOrientation = (int) obj;
                videoEngine.setCaptureOrientation(VideoUtils.convertOrientation(captureOrientation));
                // Orientations 0 and 2 are recorded as 2, and 1 and 3 as 1. Any other value is
                // passed to the engine but records no statistic.
                if (captureOrientation == 0 || captureOrientation == 2) {
                    StatsEvent.record(StatsEvent.VIDEO_CAPTURE_ORIENTATION, 2);
                } else if (captureOrientation == 3 || captureOrientation == 1) {
                    StatsEvent.record(StatsEvent.VIDEO_CAPTURE_ORIENTATION, 1);
                }
                break;
            /**** [固定裁剪比例] ****/
            case "key_video_fixed_crop_ratio":
                fixedCropRatio = (int) obj;
                videoEngine.setFixedCropRatio(fixedCropRatio);
                StatsEvent.record(StatsEvent.VIDEO_FIXED_CROP_RATIO,fixedCropRatio);
                break;
            /**** [本地预览镜像] ****/
            case "key_video_local_preview_mirror":
                StatsEvent.record(StatsEvent.LOCAL_PREVIEW_MIRROR);
                videoEngine.setLocalPreviewMirror((boolean)obj);
                break;
            /**** [发送码流镜像] ****/
            case "key_video_transport_mirror":
                StatsEvent.record(StatsEvent.TRANSPORT_MIRROR);
                videoEngine.setTransportMirror((boolean)obj);
                break;
            /** 音频配置，调整音量 */
            case "key_audio_adjust_playback_signal_volume":
                voiceEngine.adjustPlaybackSignalVolume(((int)obj));
                break;
            /** 音频配置，调整音量 */
            case "key_audio_adjust_captured_signal_volume":
                voiceEngine.adjustCapturedSignalVolume(((int)obj));
                break;
            case "key_audio_effect_agc_config": {
                // Every field of the AGC config is optional, and a null field leaves the current
                // setting as it is. The mode is applied only when RtcAgcMode accepts it, and it
                // goes to the session factory, while the other fields go to the voice engine.
                final RtcAgcConfig agc = (RtcAgcConfig) obj;
                if (agc.mode != null && RtcAgcMode.isSupported(agc.mode)) {
                    VoiceSessionFactory.setAgcMode(agc.mode.intValue());
                }
                if (agc.limiterEnabled != null) {
                    voiceEngine.setAgcLimiterEnabled(agc.limiterEnabled.booleanValue());
                }
                if (agc.compressionGainDb != null) {
                    voiceEngine.setAgcCompressionGainDb(agc.compressionGainDb.intValue());
                }
                if (agc.targetLevelDbfs != null) {
                    voiceEngine.setAgcTargetLevelDbfs(agc.targetLevelDbfs.intValue());
                }
                break;
            }
            case "key_audio_effect_far_end_automatic_gain_control":
                // Far-end AGC is enabled only by the SDK-priority string. Any other value,
                // including platform priority, disables it.
                VoiceSessionFactory.setFarEndAgcEnabled("audio_effect_mode_sdk_builtin_priority".equals((String) obj));
                break;
            case "key_audio_effect_far_end_agc_config": {
                // The same optional-field rules apply here as for the near-end AGC config.
                final RtcAgcConfig agc = (RtcAgcConfig) obj;
                if (agc.mode != null && RtcAgcMode.isSupported(agc.mode)) {
                    VoiceSessionFactory.setFarEndAgcMode(agc.mode.intValue());
                }
                if (agc.limiterEnabled != null) {
                    voiceEngine.setFarEndAgcLimiterEnabled(agc.limiterEnabled.booleanValue());
                }
                if (agc.compressionGainDb != null) {
                    voiceEngine.setFarEndAgcCompressionGainDb(agc.compressionGainDb.intValue());
                }
                if (agc.targetLevelDbfs != null) {
                    voiceEngine.setFarEndAgcTargetLevelDbfs(agc.targetLevelDbfs.intValue());
                }
                break;
            }
            case "key_audio_external_capture":
                voiceEngine.setExternalCapture((boolean) obj);
                break;
            case "key_sdk_feature_statistics":
                logFeatureRequest((Pair) obj);
                break;
            case "key_sdk_enable_gpl":
                EngineFlags.gplEnabled = (boolean) obj;
                break;
            case "key_audio_special_codec":
                audioSpecialCodec = (int) obj;
                break;
            /**** [AudioDeviceParameters] ****/
            case "key_audio_capture_default_sample_rate":
                AudioDeviceParameters.setCaptureDefaultSampleRate((int)obj);
                break;
            case "key_audio_playback_default_sample_rate":
                AudioDeviceParameters.setPlaybackDefaultSampleRate((int)obj);
                break;

            case "key_audio_process_dump_flag_debug":
                voiceEngine.setProcessDumpFlag((int)obj);
                break;
            case "key_video_encrypt_type":
                encryptType = (int) obj;
                break;
            case "key_video_encrypt_key":
                encryptKey = (String) obj;
                break;

            case "key_netlib_audio_loopback":
                audioLoopback = (Boolean) obj;
                break;
            case "key_netlib_video_loopback":
                videoLoopback = (Boolean) obj;
                break;
            case "key_local_encode_decode_video":
                try {
                    // If the JSON cannot be parsed, nothing below runs and the earlier values
                    // stay. Otherwise missing keys fall back to false, 1 and 1, and a new debugger
                    // is created every time. The key name is read exactly as it is spelled.
                    JSONObject jsonObject = new JSONObject((String) obj);
                    EngineFlags.localEncodeDecodeVideo = jsonObject.optBoolean("local_encode_encode_video", false);
                    highResCount = jsonObject.optInt("high_res_count", 1);
                    lowResCount = jsonObject.optInt("low_res_count", 1);
                    debugger = DebuggerFactory.create();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "key_profile_trace_flag_debug":
                Trace.nativeEnableProfile((Boolean)obj);
                break;

            default:
                Trace.warn(TAG, "set parameter [" + key.toUpperCase() + "] unsupported!");
                break;
        }
    }

    /**
     * Validation runs before anything is stored. If it throws, nothing below runs and the previous
     * config stays in effect.
     */
    private void applyConfig(RtcConfig config) throws IllegalArgumentException {
        ConfigValidator.validate(config);
        this.config = config;

        configHelper.setLimitVideoQuality(config.limitVideoQuality);

        // Pushes values collected earlier by applyParameter (call proximity, render rotation) into
        // the devices. Parameters set before the config therefore take effect here.
        audioDeviceManager.setCallProximity(audioCallProximity);
        videoEngine.setUserId(config.userId);
        videoEngine.setRotateInRendering(rotateInRendering);
        selectDefaultCodecs();

        /**
         * GPL: 仅在该环境下保留外部开启的设置
         */
        if (SdkEnvironment.isInternal()) {
            EngineFlags.gplEnabled = EngineFlags.gplEnabled || config.gpl;
        } else {
            EngineFlags.gplEnabled = config.gpl;
        }

        // Each QoS field changes only when CompatConfig has its key. Otherwise it keeps its
        // initial default or an earlier value.
        if (CompatConfig.contains(ConfigKey.QOS_VIDEO_INIT_BITRATE_MODE)) {
            qosVideoInitBitrateMode = CompatConfig.getInt(ConfigKey.QOS_VIDEO_INIT_BITRATE_MODE, qosVideoInitBitrateMode);
        }
        Trace.info(TAG, "qos qosVideoInitBitrateMode -> " + qosVideoInitBitrateMode);

        if (CompatConfig.contains(ConfigKey.QOS_MUSIC_QOS_ROLLBACK)) {
            // The rollback flag is inverted: it becomes true only when the compatibility value is
            // 0. The fallback of 1 yields false.
            qosMusicQosRollback = CompatConfig.getInt(ConfigKey.QOS_MUSIC_QOS_ROLLBACK, 1) == 0;
        }
        Trace.info(TAG, "qos qosMusicQosRollback -> " + qosMusicQosRollback);

        if (CompatConfig.contains(ConfigKey.QOS_TURN_OFF_VIDEO)) {
            qosTurnOffVideo = CompatConfig.getInt(ConfigKey.QOS_TURN_OFF_VIDEO, 3);
        }
        Trace.info(TAG, "qos qosTurnOffVideo -> " + qosTurnOffVideo);

        if (CompatConfig.contains(ConfigKey.QOS_MIN_KEEP_AUDIO_MODE)) {
            qosMinKeepAudioMode = CompatConfig.getInt(ConfigKey.QOS_MIN_KEEP_AUDIO_MODE, 3);
        }
        Trace.info(TAG, "qos qosMinKeepAudioMode -> " + qosMinKeepAudioMode);

        // The forced jitter type is set before the compatibility lookup on purpose, so an
        // AUDIO_JITTER_TYPE entry in CompatConfig still overrides it; swapping these two blocks
        // would let the flag win instead.
        if (EngineFlags.forceAudioJitterTypeOne) {
            audioJitterType = 1;
        }
        if (CompatConfig.contains(ConfigKey.AUDIO_JITTER_TYPE)) {
            audioJitterType = CompatConfig.getInt(ConfigKey.AUDIO_JITTER_TYPE, 2);
        }
        Trace.info(TAG, "audio jitter type -> " + audioJitterType);

        if (CompatConfig.contains(ConfigKey.ARQ_MODE)) {
            arqMode = CompatConfig.getInt(ConfigKey.ARQ_MODE, 2);
        }
        Trace.info(TAG, "arq mode -> " + arqMode);

        if (CompatConfig.contains(ConfigKey.BWE_MODE)) {
            bweMode = CompatConfig.getInt(ConfigKey.BWE_MODE, 1);
        }
        Trace.info(TAG, "bwe mode -> " + bweMode);

        // The global user id is published last, after all other settings from this config are
        // applied.
        EngineFlags.userId = config.userId;

    }
}
