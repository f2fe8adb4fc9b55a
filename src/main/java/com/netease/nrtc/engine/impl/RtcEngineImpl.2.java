package com.netease.nrtc.engine.impl;

import android.opengl.EGLContext;
import android.os.Build;
import android.util.LongSparseArray;
import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishSettings;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.rec.engine.RecordSink;
import com.netease.nrtc.rec.engine.RecordStateListener;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.utility.StringUtils;
import com.netease.nrtc.utility.event.EventNotifier;
import com.netease.nrtc.utility.state.StateNotifier;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.core.VideoCapability;
import com.netease.nrtc.video.core.VideoEngine;
import com.netease.nrtc.video.core.VideoEngineObserver;
import com.netease.nrtc.video.core.VideoSize;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineSink;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.session.VoiceSessionFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements EngineEventSink, NEMediaEngineSink, RecordSink, RecordStateListener,
        StateNotifier.Listener, EventNotifier.Listener, VideoEngineObserver, VoiceEngineSink, AudioDeviceManager.Listener {

    private static abstract class EventDispatchTask implements Runnable {

        private IRtcEventHandler handler;

        public EventDispatchTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // A null handler makes the task a no-op instead of throwing.
            if (handler != null) {
                dispatch(handler);
            }
        }

        abstract void dispatch(IRtcEventHandler handler);
    }

    private StatusHolder configHelper = new StatusHolder();

    /**
     * engineState starts at 1. The value 3 is the state in which parameter writes are limited to
     * runtime-supported keys.
     */
    private AtomicInteger engineState = new AtomicInteger(1);

    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    /* 上次的orientation */
    private int activeChannelIndex = -1;

    private int audioCodec;
    private int audioCodec2;
    private AudioDeviceManager audioDeviceManager;
    private AtomicInteger lastAudioDeviceId = new AtomicInteger(-1);
    private int audioPublishMode = 2;
    private int arqMode = 2;

    private AudioEffectLoader audioEffectLoader;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();

    private Map<Long, RemoteUser> remoteUsers;
    private Map<Long, RemoteUser> localCache;
    /**
     * Concurrent map because entries may be cleared while other threads read them.
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);

    private PublishSettings autoSettings = new PublishSettings();
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    private int audioMode = 1;

    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;
    private int serverRecordMode;
    private boolean audioCallProximity;
    private boolean isFirstFrameRendered;
    private int videoQuality;
    private int videoPreviewQuality;

    private int clientRole;
    private boolean audienceRole;

    private boolean videoFpsReported;
    private int defaultRotation;
    private boolean autoVideoEnabled;
    private int rotationFixedOffset;

    private boolean liveMode;
    private String anchorName;
    private int frameRate;
    private RtcLiveCompositingLayout liveCompositingLayout;
    private boolean audioHighQuality;
    private boolean audioEnabled;
    private boolean audioExternalCapture;

    private boolean serverLiveRecord;
    private int captureOrientation;
    private int fixedCropRatio;
    private int maxBitrate;
    private int audioSpecialCodec;

    private volatile boolean engineStarted;
    private volatile boolean audioSubscribed;
    private int audioRecordingSource;
    private int encryptType;
    private String cdnUrl;
    private EglContextWrapper eglContext;

    private void initSharedEglContext() {
        eglContext = EglContextWrapper.createEglContext();
        // android.opengl.EGLContext exists only from API 17, so older devices or a context without
        // EGL14 take the EGL10 path.
        if (eglContext.isEGL14Supported() && Build.VERSION.SDK_INT >= 17) {
            updateSharedEGLContext((EGLContext) eglContext.getEglContext());
        } else {
            updateSharedEGLContext((javax.microedition.khronos.egl.EGLContext) eglContext.getEglContext());
        }
    }

    private void initAudioEffect() {
        // voiceEngine must already exist, since the loader is handed to it at once.
        audioEffectLoader = AudioEffectLoader.create(this);
        voiceEngine.setAudioEffectLoader(audioEffectLoader);
    }

    private void updateOrientation(int orientation) {
        int channelIndex = 0;
        switch (orientation) {
            case 1:
                channelIndex = 270;
                break;
            case 2:
                channelIndex = 180;
                break;
            case 3:
                channelIndex = 90;
                break;
        }

        // The orientation code maps to a base angle first: 1 to 270, 2 to 180, 3 to 90, anything
        // else to 0. The fixed offset is added and the sum wrapped into 0..359. For example,
        // orientation 1 with an offset that yields 180 degrees gives (270 + 180) % 360 = 90.
        channelIndex = (channelIndex + VideoUtils.offsetToDegrees(rotationFixedOffset)) % 360;
        // The video engine is told only when the angle actually changes. Because
        // activeChannelIndex starts at -1, the first call always passes this check.
        if (channelIndex != activeChannelIndex) {
            activeChannelIndex = channelIndex;
            Trace.info("RtcEngineImpl", "orientationChanged -> " + activeChannelIndex);
            if (videoEngine != null) {
                videoEngine.setOrientation(activeChannelIndex);
            }
        }

        // Runs on every call, even when the angle is unchanged or no video engine exists yet.
        VideoUtils.onOrientationChanged();
    }

    /**
     * remoteUsers and localCache are never assigned in these lines, so they must be set before
     * this runs or clear() throws.
     */
    private void clearCaches() {
        peopleJoinInfos.clear();
        remoteUsers.clear();
        localCache.clear();
        // Returns the device id to -1, the same value the field starts with.
        lastAudioDeviceId.set(-1);
        peerSessions.clear();
        // This list is guarded by its own monitor, unlike the other caches, so clearing it takes
        // that lock too.
        synchronized (remoteSubscribeList) {
            remoteSubscribeList.clear();
        }
        // Cleared last, after the caches, so flags read from other threads only report a stopped
        // engine once the maps are empty.
        engineStarted = false;
        audioSubscribed = false;
    }

    private void updateQosStrategy(boolean isAutoQosEnabled) {
        // Without auto QoS the settings are not reloaded, so the audience branch reuses whatever
        // autoSettings last held.
        if (isAutoQosEnabled) {
            autoSettings.reload();
        }
        if (audienceRole) {
            autoPublish = autoSettings.isAutoPublish();
            autoSubscribe = autoSettings.isAutoSubscribe();
            audioMode = autoSettings.getPublishMode();
        } else {
            autoPublish = true;
            autoSubscribe = true;
            audioMode = 0;
        }

        // Publish mode 3 allows only audio mode 0, so any other mode chosen above is overridden
        // here with a warning.
        if (audioMode != 0 && audioPublishMode == 3) {
            audioMode = 0;
            Trace.warnWithId("RtcEngineImpl", -300000L,
                    " video qos strategy is screen sharing , only support PUBLISH_MODEL_SINGLE_STREAM");
        }
    }

    /**
     * Restores per-session defaults. clientRole goes back to 1, so after a reset
     * isSingleUserMultiMode depends only on audienceRole.
     */
    private void resetState() {
        serverAudioRecord = false;
        serverVideoRecord = false;
        serverRecordSpeaker = false;
        serverRecordMode = 0;
        audioCallProximity = true;
        isFirstFrameRendered = true;
        videoQuality = 0;
        videoPreviewQuality = 0;

        clientRole = 1;
        audienceRole = false;
        videoFpsReported = false;
        defaultRotation = 0;
        autoVideoEnabled = false;
        rotationFixedOffset = 0;

        liveMode = false;
        anchorName = null;
        frameRate = 15;
        liveCompositingLayout = null;
        audioHighQuality = true;
        audioEnabled = false;
        audioExternalCapture = false;

        serverLiveRecord = false;
        captureOrientation = 0;
        fixedCropRatio = 0;
        // maxBitrate and audioSpecialCodec reset to -1 rather than 0. These are the values the
        // getters report until they are set.
        maxBitrate = -1;
        audioSpecialCodec = -1;

        audioRecordingSource = 4;
        encryptType = 0;
        cdnUrl = null;
    }

    /**
     * True only when audience role is on and clientRole is exactly 1.
     */
    private boolean isSingleUserMultiMode() {
        return audienceRole && clientRole == 1;
    }

    @Override
    public synchronized RtcParameters getParameters(RtcParameters keys) {
        RtcParameters parameters = new RtcParameters();

        final List<String> keySet = new ArrayList<>();
        final Privilege privilege = StringUtils.isNotEmpty(EngineFlags.privilegedKey) ?
                Privilege.PROTECTED : Privilege.PUBLIC;
        // A null request means every key readable at the current privilege level. Otherwise only
        // the requested keys that are readable at that level are kept.
        if (keys == null) {
            keySet.addAll(RtcParameters.getReadableKeys(privilege));
        } else {
            keySet.addAll(RtcParameters.getReadableKeys(keys.keys(), privilege));
        }

        for (String key : keySet) {
            final Object value = getParameterValue(key);
            // Keys with no value, including unsupported ones, are removed from the result rather
            // than set to null. A value that setObject rejects is logged and skipped, and the
            // remaining keys are still filled.
            if (value != null) {
                try {
                    parameters.setObject(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                parameters.removeParameters(key);
            }
        }

        return parameters;
    }

    @Override
    public synchronized void setParameters(RtcParameters parameters) throws IllegalArgumentException {
        Checks.checkArgument(parameters != null, "parameters is null");

        final Set<String> keySet = parameters.keys();
        // An empty parameter set is accepted and changes nothing. A null set is rejected above.
        if (keySet.size() != 0) {
            String[] keys = new String[keySet.size()];
            Object[] values = new Object[keySet.size()];

            // A non-empty privileged key raises the caller to PROTECTED, which admits more keys
            // than PUBLIC.
            final Privilege privilege = StringUtils.isNotEmpty(EngineFlags.privilegedKey) ?
                    Privilege.PROTECTED : Privilege.PUBLIC;
            int index = 0;
            for (String key : keySet) {
                if (!RtcParameters.checkPrivilege(key, privilege)) {
                    throw new IllegalArgumentException("check parameter [" + key.toUpperCase() +
                            "] privilege failed!");
                }

                if (!RtcParameters.writeSupported(key)) {
                    throw new IllegalArgumentException("check parameter [" + key.toUpperCase() +
                            "] access mode failed!");
                }

                // While engineState is 3, only keys marked as runtime-supported may be written.
                // Any other key rejects the whole call.
                if (engineState.get() == 3 &&
                        !RtcParameters.runtimeSupported(key)) {
                    throw new IllegalArgumentException("parameter [" + key.toUpperCase() +
                            "] unsupported runtime!");
                }

                keys[index] = key;
                values[index] = parameters.getObject(key);

                index++;
            }

            // Applying starts only after every key has passed all three checks, so one rejected
            // key leaves every parameter in the batch unapplied.
            for (int i = 0; i < keys.length; i++) {
                applyParameter(keys[i], values[i]);
            }
        }
    }

    private String videoEncoderModeName() {
        // Checked in priority order: without hardware support always software, then enabled
        // hardware, then auto. Any other combination falls back to software.
        if (!VideoCapability.isHwEncoderSupported()) {
            return "media_codec_software";
        } else if (VideoCapability.isHwEncoderEnabled()) {
            return "media_codec_hardware";
        } else if (VideoCapability.isEncoderAutoMode()) {
            return "media_codec_auto";
        }
        return "media_codec_software";
    }

    private String videoDecoderModeName() {
        if (!VideoCapability.isHwDecoderSupported()) {
            return "media_codec_software";
        } else if (VideoCapability.isHwDecoderEnabled()) {
            return "media_codec_hardware";
        } else if (VideoCapability.isDecoderAutoMode()) {
            return "media_codec_auto";
        }
        return "media_codec_software";
    }

    /**
     * Returns disable when AEC is off. Otherwise it names whether the SDK or the platform
     * implementation is preferred. The NS and AGC helpers below follow the same rule.
     */
    private String acousticEchoCancelerMode() {
        if (VoiceSessionFactory.isAecEnabled()) {
            return VoiceSessionFactory.isSdkAecPreferred() ?
                    "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    private String noiseSuppressorMode() {
        if (VoiceSessionFactory.isNsEnabled()) {
            return VoiceSessionFactory.isSdkNsPreferred() ?
                    "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    private String automaticGainControlMode() {
        if (VoiceSessionFactory.isAgcEnabled()) {
            return VoiceSessionFactory.isSdkAgcPreferred() ?
                    "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    private Object getParameterValue(String key) {
        Object value = null;

        switch (key) {
            case "key_video_encoder_mode":
                // While engineState is 3, this reports the encoder actually in use. Otherwise it
                // reports the configured capability.
                if (engineState.get() == 3) {
                    value = videoEngine.isHwEncoding() ?
                            "media_codec_hardware" : "media_codec_software";
                } else {
                    value = videoEncoderModeName();
                }
                break;
            case "key_video_decoder_mode":
                if (engineState.get() == 3) {
                    // In audience role the configured capability is returned even at runtime.
                    // Otherwise the decoder used for the user from findOtherUserId is reported.
                    if (audienceRole) {
                        value = videoDecoderModeName();
                    } else {
                        value = videoEngine.isHwDecoding(findOtherUserId()) ?
                                "media_codec_hardware" : "media_codec_software";
                    }
                } else {
                    value = videoDecoderModeName();
                }
                break;
            case "key_video_supported_hw_encoder":
                value = VideoCapability.isHwEncoderSupported();
                break;
            case "key_video_supported_hw_decoder":
                value = VideoCapability.isHwDecoderSupported();
                break;
            case "key_audio_effect_acoustic_echo_canceler":
                value = acousticEchoCancelerMode();
                break;
            case "key_audio_effect_noise_suppressor":
                value = noiseSuppressorMode();
                break;
            case "key_audio_effect_automatic_gain_control":
                value = automaticGainControlMode();
                break;
            case "key_server_audio_record":
                value = serverAudioRecord;
                break;
            case "key_server_video_record":
                value = serverVideoRecord;
                break;
            case "key_server_record_speaker":
                value = serverRecordSpeaker;
                break;
            case "key_server_record_mode":
                value = serverRecordMode;
                break;
            case "key_audio_call_proximity":
                value = audioCallProximity;
                break;
            case "key_video_quality": {
                final VideoSize vcs = videoEngine.getVideoSize(0);
                // Once video has started, quality is derived from the current capture size. Before
                // that, the last stored setting is returned.
                if (videoEngine.isStarted()) {
                    value = VideoCapability.toVideoQuality(vcs.width, vcs.height);
                } else {
                    value = videoQuality;
                }
                break;
            }
            case "key_video_preview_quality": {
                final VideoSize vcs = videoEngine.getPreviewSize();
                if (videoEngine.isStarted()) {
                    value = VideoCapability.toVideoQuality(vcs.width, vcs.height);
                } else {
                    value = videoPreviewQuality;
                }
                break;
            }
            case "key_video_rotate_in_rending":
                value = isFirstFrameRendered;
                break;
            case "key_session_multi_mode_user_role":
                value = clientRole;
                break;
            case "key_session_multi_mode":
                value = audienceRole;
                break;
            case "key_video_fps_reported":
                value = videoFpsReported;
                break;
            case "key_device_default_rotation":
                value = defaultRotation;
                break;
            case "key_device_fixed_rotation":
                // Reads as 0 unless autoVideoEnabled is set, whatever defaultRotation holds.
                value = autoVideoEnabled ? defaultRotation : 0;
                break;
            case "key_device_rotation_fixed_offset":
                value = rotationFixedOffset;
                break;
            case "key_video_max_bitrate":
                value = maxBitrate;
                break;
            case "key_session_live_mode":
                value = isLiveLayout();
                break;
            case "key_session_live_url":
                value = anchorName;
                break;
            case "key_video_frame_rate": {
                VideoSize vcs = videoEngine.getVideoSize(0);
                if (videoEngine.isStarted()) {
                    value = vcs.frameRate;
                } else {
                    value = frameRate;
                }
                break;
            }
            case "key_video_frame_filter":
                value = videoEngine.getFrameFilter();
                break;
            case "key_video_frame_filter_format":
                value = videoEngine.getFrameFilterFormat();
                break;
            case "key_audio_frame_filter":
                value = voiceEngine.getAudioFrameFilter();
                break;
            case "key_audio_report_speaker":
                value = voiceEngine.isReportSpeaker();
                break;
            case "key_session_live_compositing_layout":
                value = liveCompositingLayout;
                break;
            case "key_audio_high_quality":
                value = audioHighQuality;
                break;
            case "key_server_live_record":
                value = serverLiveRecord;
                break;
            case "key_video_capture_orientation":
                value = captureOrientation;
                break;
            case "key_video_fixed_crop_ratio":
                value = fixedCropRatio;
                break;
            case "key_video_local_preview_mirror":
                value = videoEngine.isLocalPreviewMirror();
                break;
            case "key_video_transport_mirror":
                value = videoEngine.isTransportMirror();
                break;
            case "key_audio_external_capture":
                value = voiceEngine.isExternalCapture();
                break;
            case "key_sdk_enable_gpl":
                value = EngineFlags.gplEnabled;
                break;
            case "key_audio_special_codec":
                value = audioSpecialCodec;
                break;
            case "key_audio_capture_default_sample_rate":
                value = AudioDeviceParameters.getCaptureDefaultSampleRate();
                break;
            case "key_audio_playback_default_sample_rate":
                value = AudioDeviceParameters.getPlaybackDefaultSampleRate();
                break;
            // Unsupported keys return null after a warning, and getParameters then removes them
            // from its result.
            default:
                Trace.warn("RtcEngineImpl", "get parameter [" + key.toUpperCase() + "] unsupported!");
                break;
        }

        return value;
    }

}
