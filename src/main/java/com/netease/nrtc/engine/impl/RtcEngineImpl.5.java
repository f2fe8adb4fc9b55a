package com.netease.nrtc.engine.impl;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.PermissionUtil;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.config.ConfigKey;
import com.netease.nrtc.config.ConfigStore;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.StatsEvent;
import com.netease.nrtc.rec.RecordEngine;
import com.netease.nrtc.rec.listener.RecordCallback;
import com.netease.nrtc.rec.listener.RecordEventCallback;
import com.netease.nrtc.reporter.event.ReportCenter;
import com.netease.nrtc.reporter.event.ReportEvent;
import com.netease.nrtc.utility.VideoStateWatcher;
import com.netease.nrtc.utility.audio.AudioPolicy;
import com.netease.nrtc.utility.helper.UtilityHelper;
import com.netease.nrtc.utility.state.listener.StateListener;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineCallback;
import com.netease.nrtc.video.engine.VideoSize;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineCallback;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.params.VoiceSendConfig;
import com.netease.nrtc.voice.session.VoiceSessionFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音视频 engine实现
 */
public class RtcEngineImpl extends IRtcEngine implements EngineObserver, NEMediaEngineSink, RecordCallback,
        RecordEventCallback, AudioPolicy.Listener, StateListener, VideoEngineCallback, VoiceEngineCallback,
        AudioDeviceManager.Listener {

    private RtcConfig config;
    private IRtcEventHandler eventHandler;

    private static volatile int deviceModel;
    private VideoStateWatcher videoStateWatcher;
    private Map<Long, RemoteUser> remoteUsers;
    private AtomicBoolean started = new AtomicBoolean();
    /**
     * State 3 is the only state in which publishing and mode switches take effect.
     */
    private AtomicInteger engineState = new AtomicInteger(1);
    private AtomicBoolean connected = new AtomicBoolean(false);

    private volatile int audioRouteMode = 0;
    private AtomicInteger lastAudioDeviceId = new AtomicInteger(-1);

    private int activeChannelIndex = -1;

    private boolean isMuted;

    private int audioCodec2;

    private boolean audioEnabled;
    private boolean channelJoined = false;

    private Handler mainHandler;

    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private RecordEngine recordManager;
    private UtilityHelper utilityHelper;
    private NEMediaEngine mediaEngine;

    private int currentMode;
    private boolean audienceRole;
    private int clientRole;
    private boolean autoVideoEnabled;
    private boolean liveMode;
    private String anchorName;
    private int audioProfile;
    private AtomicInteger joinCounter = new AtomicInteger(0);
    private AtomicBoolean isDestroyed = new AtomicBoolean(false);
    private volatile boolean engineStarted;
    private int frameRate;
    private boolean deviceOpened = false;
    private int fixedCropRatio;
    private boolean isStatsEnabled;
    private String appTag = "";
    private boolean audioCallProximity;
    private boolean audioExternalCapture;
    private boolean audioHighQuality;
    private int audioPublishMode = 2;
    private volatile boolean audioSubscribed;
    private boolean isSimulcastDisabled = false;
    private final CallMonitor monitor;
    private AudioDeviceManager audioDeviceManager;

    private int audioRecordingSource;
    private int bweMode = 1;

    private StatusHolder configHelper = new StatusHolder();
    /**
     * A concurrent map, since peers are read during publish updates and recording calls.
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;

    /**
     * The handler is captured when the task is created. A null handler makes the task do nothing.
     */
    private static abstract class EventDispatchTask implements Runnable {

        private IRtcEventHandler handler;

        public EventDispatchTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if (handler != null) {
                dispatch(handler);
            }
        }

        abstract void dispatch(IRtcEventHandler handler);
    }


    private void stopVoicePlayout(long uid) {
        Trace.i("RtcEngineImpl", "stopVoicePlayout ->" + uid);
        // The local uid is never stopped. -1 means every remote user, and the loop skips the local
        // entry.
        if (config.userId != uid) {
            if (uid == -1L) {
                for (Long remoteUid : remoteUsers.keySet()) {
                    long longValue = remoteUid;
                    if (longValue != config.userId) {
                        voiceEngine.stopPlayout(longValue);
                    }
                }
            } else {
                voiceEngine.stopPlayout(uid);
            }
        }
        Trace.i("RtcEngineImpl", "stopVoicePlayout done");
    }

    private void stopAllVoicePlayout() {
        Trace.i("RtcEngineImpl", "stopAllVoicePlayout");
        if (voiceEngine != null) {
            voiceEngine.stopAllPlayout();
        }
    }

    private boolean startVoiceSend() {
        Trace.i("RtcEngineImpl", "startVoiceSend");
        AudioPolicy.getInstance().update(audioHighQuality, isAudioPublishing());
        // The session parameter is 60 only in live layout with VOICE_LIVE_OPTIMIZE on, and 0
        // otherwise. Device model 44 always gets 80, whatever the layout.
        int sessionParam = isLiveLayout() && ConfigStore.getBoolean(ConfigKey.VOICE_LIVE_OPTIMIZE, false) ? 60 : 0;
        if (deviceModel == 44) {
            sessionParam = 80;
        }
        VoiceSendConfig voiceSendConfig = VoiceSessionFactory.create(audioCodec2, sessionParam, AudioPolicy.getInstance().getSettings().mode, audioHighQuality, isAudioPublishing(), true, true);
        voiceEngine.applySendConfig(voiceSendConfig);
        voiceEngine.setExternalCapture(audioExternalCapture);
        // The media engine must use the same sample rate, channel count and frame size that the
        // voice session was created with.
        mediaEngine.setAudioSampleRate(voiceSendConfig.sampleRate);
        mediaEngine.setAudioChannelCount(voiceSendConfig.channelCount);
        mediaEngine.setAudioFrameSize(voiceSendConfig.frameSize);
        // The device id is 2 while publishing and 1 otherwise. It is stored so the same value goes
        // to startSend.
        lastAudioDeviceId.set(isAudioPublishing() ? 2 : 1);
        return Checks.checkResult(voiceEngine.startSend(lastAudioDeviceId.get(), voiceSendConfig), "RtcEngineImpl", "voe#startSend");
    }

    private void stopVoiceSend() {
        Checks.checkResult(voiceEngine.stopSend(), "RtcEngineImpl", "voe#stopSend");
    }

    private boolean isAudioPublishing() {
        // Publishing requires both high-quality audio and route mode 1.
        return audioHighQuality && audioRouteMode == 1;
    }

    private void startVideoSend() {
        Trace.i("RtcEngineImpl", "startVideoSend");
        if (!channelJoined) {
            Trace.e("RtcEngineImpl", "video unsupported！");
            return;
        }

        // The local user's own entry in remoteUsers supplies its protocol version, so that entry
        // must exist before video sending starts.
        int localVidProtocolVer = classifyStreamType(remoteUsers.get(config.userId).videoProtocolVersion);

        Trace.i("RtcEngineImpl", "local video protocol ver -> " + localVidProtocolVer);

        videoEngine.setProtocolVersion(config.userId, localVidProtocolVer);

        videoEngine.setFixedCropRatio(fixedCropRatio);

        videoEngine.configureChannel(config.userId, audioProfile, isMuted, isVideoChannelValid());

        applyVideoProfile();

        // audioEnabled holds the flag last passed to muteLocalVideoStream, so a local video that
        // was muted stays stopped whenever sending is restarted here.
        if (audioEnabled) {
            videoEngine.stopSending();
        } else {
            videoEngine.startSending();
        }
    }

    private boolean isVideoChannelValid() {
        // With the default publish mode of 2, the channel is always treated as valid.
        return audioPublishMode == 2 || audioPublishMode == 1;
    }

    private boolean stopVideoSend() {
        Trace.i("RtcEngineImpl", "stopVideoSend");
        videoEngine.stopSending();
        Trace.i("RtcEngineImpl", "stopVideoSend done");
        return true;
    }

    private boolean startVideoReceive(long uid) {
        Trace.i("RtcEngineImpl", "startVideoReceive ->" + uid);
        boolean isSuccess = false;
        if (config.userId != uid) {
            if (uid == -1L) {
                for (RemoteUser user : remoteUsers.values()) {
                    // The version is capped at what the engine supports. For example, with an
                    // engine maximum of 2 and a peer at 3, the channel uses 2.
                    videoEngine.createChannel(user.uid, classifyStreamType(Math.min(NEMediaEngine.maxVideoProtocolVersion(), user.videoProtocolVersion)));
                    videoEngine.configureChannel(user.uid, audioProfile, isMuted, isVideoChannelValid());
                    videoEngine.setProtocolVersion(user.uid, classifyStreamType(Math.min(NEMediaEngine.maxVideoProtocolVersion(), user.videoProtocolVersion)));
                    videoEngine.startReceive(user.uid);
                    videoEngine.startRendering(user.uid);
                    mediaEngine.enableVideoReceive(user.uid);
                }
                isSuccess = true;
            } else {
                RemoteUser user = remoteUsers.get(uid);
                if (user != null) {
                    videoEngine.createChannel(user.uid, classifyStreamType(Math.min(NEMediaEngine.maxVideoProtocolVersion(), user.videoProtocolVersion)));
                    videoEngine.configureChannel(user.uid, audioProfile, isMuted, isVideoChannelValid());
                    videoEngine.setProtocolVersion(user.uid, classifyStreamType(Math.min(NEMediaEngine.maxVideoProtocolVersion(), user.videoProtocolVersion)));
                    videoEngine.startReceive(user.uid);
                    videoEngine.startRendering(user.uid);
                    mediaEngine.enableVideoReceive(user.uid);
                }
                // This reports true even when uid has no entry. It returns false only for the
                // local uid.
                isSuccess = true;
            }
        }
        Trace.i("RtcEngineImpl", "startVideoReceive done");
        return isSuccess;
    }

    private void deleteVideoChannel(long uid) {
        Trace.i("RtcEngineImpl", "deleteVideoChannel ->" + uid);
        // -1 means every entry in remoteUsers.
        if (uid == -1L) {
            for (RemoteUser user : remoteUsers.values()) {
                videoEngine.deleteChannel(user.uid);
            }
        } else {
            videoEngine.deleteChannel(uid);
        }
        Trace.i("RtcEngineImpl", "deleteVideoChannel done");
    }

    private void stopVideoRendering(long uid) {
        Trace.i("RtcEngineImpl", "stopVideoRending(" + uid + ") start");
        if (uid == -1L) {
            for (RemoteUser user : remoteUsers.values()) {
                videoEngine.stopRendering(user.uid);
            }
        } else {
            videoEngine.stopRendering(uid);
        }
        Trace.i("RtcEngineImpl", "stopVideoRending(" + uid + ") done");
    }

    private void stopVideoReceive(long uid) {
        Trace.i("RtcEngineImpl", "stopVideoReceive(" + uid + ") start");
        if (uid == -1L) {
            for (RemoteUser user : remoteUsers.values()) {
                mediaEngine.disableVideoReceive(user.uid);
                videoEngine.stopReceive(user.uid);
            }
        } else {
            mediaEngine.disableVideoReceive(uid);
            videoEngine.stopReceive(uid);
        }
    }

    /**
     * 设置本地视频渲染的view
     */
    @Override
    public synchronized int setupLocalVideoRenderer(IVideoRender render, int renderMode, boolean mirror) {
        Trace.i("RtcEngineImpl", new StringBuilder().append("setupLocalVideoRenderer:").append(render == null ? "null" : Integer.toHexString(render.hashCode())).append(",render mode:").append(renderMode).append(", mirror:").append(mirror).toString());

        if (!channelJoined) {
            Trace.i("RtcEngineImpl", "setup local video renderer error: video is not enabled!");
            return -1;
        }
        // A renderer already attached to another user must be detached before it is reused, or
        // this throws.
        if (render != null && render.isAttachedToSession() && config != null) {
            if (render.getAttachedSession() != config.userId) {
                throw new RuntimeException("the canvas already attached a user, reused need detach.");
            }
        }
        return videoEngine.setupLocalRenderer(render, renderMode, mirror) ? 0 : -1;
    }

    @Override
    public synchronized int setupRemoteVideoRenderer(IVideoRender render, long uid, int renderMode, boolean mirror) {
        // uid 0 is rejected outright.
        Checks.checkArgument(uid != 0, "uid can not be 0.");

        Trace.i("RtcEngineImpl", new StringBuilder().append("setupRemoteVideoRenderer:").append(render == null ? "null" : Integer.toHexString(render.hashCode())).append(", uid:").append(uid).append(",render mode:").append(renderMode).append(", mirror:").append(mirror).toString());
        if (!channelJoined) {
            Trace.i("RtcEngineImpl", "setup remote video renderer error: video is not enabled!");
            return -1;
        }
        if (render != null && render.isAttachedToSession()) {
            if (render.getAttachedSession() != uid) {
                throw new RuntimeException("the canvas already attached a user, reused need detach.");
            }
        }

        return videoEngine.setupRemoteRenderer(render, uid, renderMode, mirror) ? 0 : -1;

    }

    @Override
    public synchronized int takeSnapshot(long uid) {
        StatsEvent.report(StatsEvent.TAKE_SNAPSHOT);
        Trace.i("RtcEngineImpl", "takeSnapshot: " + uid);
        return videoEngine.takeSnapshot(uid) ? 0 : -1;
    }

    /**
     * Acts only in engine state 3 and returns -1 otherwise. In audience mode, or with video off,
     * it unpublishes; otherwise it publishes once (auto publish on and engineStarted still false).
     * If neither branch acts, it returns -1001.
     */
    private int updatePublishStatus() {
        int pubUnPubResult;
        if (engineState.get() != 3) {
            return -1;
        }

        StringBuilder extra = new StringBuilder();

        if (isSingleUserMultiMode() || !channelJoined) {
            // Unpublishing is tried when auto publish is on or a publish was already made. With
            // video off, every video subscription is also dropped, and each uid:result pair is
            // logged.
            if (autoPublish || engineStarted)
                pubUnPubResult = stopVideoPublish();
            else
                pubUnPubResult = -1001;

            if (!channelJoined) {
                extra.append(" unsub: [");
                for (RemoteSubscription subscription : peerSessions.values()) {
                    if (subscription.isVideoSubscribed()) {
                        int r = unsubscribeRemoteVideo(subscription.getUid());
                        extra.append(subscription.getUid()).append(":").append(r).append(" ");
                    }
                }
                extra.append("]");
            }
        } else {
            if (autoPublish && !engineStarted)
                pubUnPubResult = publishVideoInternal();
            else
                pubUnPubResult = -1001;

            if (autoSubscribe) {
                Collection<RemoteSubscription> sessions = peerSessions.values();
                extra.append(" sub: [");
                for (RemoteSubscription subscription : sessions) {
                    // -1 means the subscription lists no usable type, so that peer is skipped.
                    int subType = minSubscribeType(subscription.getSubscribeTypes());
                    if (subType != -1) {
                        int r = getSubscribeStatus(subscription.getUid(), subType);
                        extra.append(subscription.getUid()).append(":").append(r).append(" ");
                    }
                }
                extra.append("]");
            }
        }
        Trace.throttled("RtcEngineImpl", -300000L, "update auto publish status , video = " + channelJoined + " , audience = " + isSingleUserMultiMode() + " , set pub video = " + engineStarted + " , auto pub = " + autoPublish + " , pubUnPubResult = " + pubUnPubResult + extra);

        return pubUnPubResult;
    }

    @Override
    public synchronized int setRole(int role) {
        Trace.i("RtcEngineImpl", "setRole: " + role);
        StatsEvent.report(StatsEvent.SET_ROLE);

        // Roles exist only when audienceRole is set, and -2 is returned otherwise. An unchanged
        // role returns early without touching any engine.
        if (!audienceRole) {
            Trace.i("RtcEngineImpl", "role only supported multi mode");
            return -2;
        }

        if (role == clientRole)
            return 0;

        this.clientRole = role;
        if (started.get()) {
            if (mediaEngine != null) {
                // Role 1 is audience. It tears down recording, mixing, video and then voice
                // sending. Any other role restarts voice send, preview and video send.
                mediaEngine.setAudience(role == 1);
            }
            if (clientRole == 1) {
                stopAVRecording(0L);
                stopAudioRecording();
                stopAudioMixing();
                stopVideoSend();
                stopVideoPreview();
                stopVoiceSend();
            } else {
                // A failed voice send is reported as device event 3002, but video preview and send
                // still start.
                if (!startVoiceSend()) {
                    postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            handler.onDeviceEvent(3002, "start voice send error");
                        }
                    });
                }
                startVideoPreview();
                startVideoSend();
            }
        }
        updatePublishStatus();
        return 0;
    }

    @Override
    public synchronized int getRole() {
        return clientRole;
    }

    @Override
    public synchronized int enableVideo() {
        // channelJoined acts as the video-enabled flag. The mode switch happens only in engine
        // state 3; in other states the flag is just recorded.
        if (!channelJoined) {
            channelJoined = true;
            if (engineState.get() == 3) {
                switchToVideoMode();
            }
            updatePublishStatus();
        } else {
            Trace.i("RtcEngineImpl", "video is already enabled");
        }

        // The watcher is told every time this is called while auto video is off, even if video was
        // already enabled.
        if (channelJoined && !autoVideoEnabled) {
            videoStateWatcher.onVideoEnabled();
        }

        Trace.i("RtcEngineImpl", "enable video : " + channelJoined);

        return channelJoined ? 0 : -2;
    }

    @Override
    public synchronized int disableVideo() {
        Trace.i("RtcEngineImpl", "disable video");
        if (channelJoined) {
            channelJoined = false;
            if (engineState.get() == 3) {
                switchToAudioMode();
            }
            updatePublishStatus();
        } else {
            Trace.i("RtcEngineImpl", "video is already disabled");
        }

        if (!channelJoined) {
            videoStateWatcher.onVideoDisabled();
        }

        return channelJoined ? -1 : 0;
    }

    private boolean switchToVideoMode() {
        Trace.i("RtcEngineImpl", "switchToVideoMode");

        // Video mode forces audio mode 0 with proximity off. switchToAudioMode restores proximity
        // from audioCallProximity.
        audioDeviceManager.setMode(0);
        audioDeviceManager.setProximityEnabled(false);

        // Audience mode still receives remote video but never sends it.
        if (!isSingleUserMultiMode()) {
            startVideoSend();
        }
        startVideoReceive(-1L);
        mediaEngine.setVideoEnabled(channelJoined);

        reportMonitorState();
        return true;
    }

    private boolean switchToAudioMode() {
        Trace.i("RtcEngineImpl", "switchToAudioMode");

        audioDeviceManager.setProximityEnabled(audioCallProximity);
        stopVideoSend();
        stopVideoPreview();
        stopVideoReceive(-1L);
        mediaEngine.setVideoEnabled(channelJoined);

        reportMonitorState();
        return true;
    }

    private void reportMonitorState() {
        if (!isLiveEnabled()) {
            StatsEvent.report(StatsEvent.VIDEO_MODE_SWITCH);
        }
    }

    @Override
    public synchronized int muteLocalVideoStream(boolean mute) {
        Trace.i("RtcEngineImpl", "muteLocalVideoStream: " + mute);
        if (isSingleUserMultiMode()) {
            Trace.i("RtcEngineImpl", "audience, unsupported muteLocalVideoStream");
            return -1;
        }
        // The flag is stored even before the engine starts, and startVideoSend applies it later.
        audioEnabled = mute;
        if (started.get()) {
            if (mute) {
                videoEngine.stopSending();
            } else {
                videoEngine.startSending();
            }
        }
        return 0;
    }

    @Override
    public synchronized int muteRemoteVideoStream(long uid, boolean mute) {
        Trace.i("RtcEngineImpl", "muteRemoteVideoStream: " + uid + "#" + mute);
        if (mute) {
            // Acts only on a change in state. The muted state comes from whether the video engine
            // is receiving that uid.
            if (!remoteVideoStreamMuted(uid)) {
                stopVideoReceive(uid);
            }
        } else {
            if (remoteVideoStreamMuted(uid)) {
                startVideoReceive(uid);
            }
        }
        return 0;
    }

    @Override
    public synchronized boolean localVideoStreamMuted() {
        // This returns the audioEnabled field, which muteLocalVideoStream sets to its mute
        // argument.
        return audioEnabled;
    }

    @Override
    public synchronized boolean remoteVideoStreamMuted(long userId) {
        return !videoEngine.isReceiving(userId);
    }

    @Override
    public void setAsMainArea(long uid, IRtcRoomServerHandler callback) {
        // This method is not synchronized. It reports 300 outside live mode, 301 without an anchor
        // name, and 400 when the call throws.
        if (!liveMode) {
            if (callback != null) {
                callback.onResult(300, "not in live mode");
            }
            Trace.e("RtcEngineImpl", "setAsMainArea not live mode ");
            return;
        }

        if (TextUtils.isEmpty(anchorName)) {
            if (callback != null) {
                callback.onResult(301, "not anchor");
            }
            Trace.e("RtcEngineImpl", "setAsMainArea not anchor");
            return;
        }

        try {
            RoomServerClient.setAsMainArea(uid, config.channel, config.roomServerToken, config.userId, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(400, e.getMessage());
            }
            Trace.e("RtcEngineImpl", e.getMessage());
        }
    }

    @Override
    public synchronized int startAVRecording(long uid) {
        StatsEvent.report(StatsEvent.START_AV_RECORDING);
        // The local user is always recorded under session 0, so recording the local uid and
        // recording 0 are the same request.
        long sessionId = uid == config.userId ? 0L : uid;

        RemoteSubscription subscription = null;
        // A remote recording needs that peer's video subscription or, failing that, the audio
        // subscription. Otherwise nothing starts and -1 is returned.
        if (sessionId != 0L) {
            subscription = peerSessions.get(sessionId);
            if (subscription == null || !subscription.isVideoSubscribed()) {
                if (!audioSubscribed) {
                    Trace.e("RtcEngineImpl", "try record remote video, but not subscribe video and audio , uid : " + sessionId);
                    return -1;
                }
            }
        }
        // 启动录制
        boolean ret = recordManager != null && initLocalRecord() && recordManager.startAVRecording(sessionId);

        if (!ret) {
            return -1;
        }

        if (sessionId != 0L) {
            if (subscription != null) {
                onAVRecordingCompletion(sessionId, subscription.getName());
            }
        } else {
            videoEngine.setLocalRecording(true);
        }

        // uid 0 or the local uid counts as local recording. Any other uid counts as remote, and
        // each flag is set only when its feature is enabled.
        if (EngineFlags.localRecordEnabled && (uid == 0L || uid == config.userId)) {
            EngineFlags.localRecording = true;
        }
        if (EngineFlags.remoteRecordEnabled && uid != 0L && uid != config.userId) {
            EngineFlags.remoteRecording = true;
        }

        return 0;
    }

    @Override
    public synchronized int stopAVRecording(long uid) {
        long sessionId = uid == config.userId ? 0L : uid;

        // 关闭录制
        boolean ret = recordManager != null && recordManager.stopAVRecording(sessionId);

        // The flags and local recording state are cleared even when stopping the recorder fails.
        if (EngineFlags.localRecordEnabled && (uid == 0L || uid == config.userId)) {
            EngineFlags.localRecording = false;
        }
        if (EngineFlags.remoteRecordEnabled && uid != 0L && uid != config.userId) {
            EngineFlags.remoteRecording = false;
        }
        if (uid == 0L || uid == config.userId) {
            videoEngine.setLocalRecording(false);
        }
        return !ret ? -1 : 0;
    }

    @Override
    public synchronized int startAudioRecording() {
        StatsEvent.report(StatsEvent.START_AUDIO_RECORDING);
        boolean ret = recordManager != null && initLocalRecord() && recordManager.startAudioRecording();
        return !ret ? -1 : 0;
    }

    @Override
    public int startAudioRecording(int audioSource) {
        // The source is stored before recording starts, so a first-time setup inside
        // startAudioRecording also picks it up.
        this.audioRecordingSource = audioSource;
        if (recordManager != null) {
            recordManager.setAudioSource(audioRecordingSource);
        }

        return startAudioRecording();
    }

    @Override
    public synchronized int stopAudioRecording() {
        boolean ret = recordManager != null && recordManager.stopAudioRecording();
        return !ret ? -1 : 0;
    }

    /**
     * isStatsEnabled serves as the "recording already set up" flag. Once init succeeds, later
     * calls reuse the same directory and create no new one.
     */
    private boolean initLocalRecord() {
        // 已初始化
        if (isStatsEnabled) {
            return true;
        }
        // 录制的依赖, 检测权限
        if (!PermissionUtil.hasStoragePermission(EngineFlags.context)) {
            Trace.e("RtcEngineImpl", "init local record error: no permission!");
            return false;
        } else if (EngineFlags.context.getExternalFilesDir("record") == null) {
            Trace.e("RtcEngineImpl", "init local record error: can not find dir!");
            return false;
        } else {
            // 初始化Instance, 构建缓存目录
            File externalFilesDir = EngineFlags.context.getExternalFilesDir("record");
            String dir = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
            if (StringUtils.isEmpty((CharSequence) dir)) {
                return false;
            }
            // Folder names have one-second resolution, so two set-ups in the same second map to
            // the same path. mkdirs returns false if the path still exists.
            dir += "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            File recordFile = new File(dir);
            if (recordFile.exists()) {
                recordFile.delete();
            }
            if (recordFile.mkdirs()) {
                recordManager.setAudioSource(audioRecordingSource);
                isStatsEnabled = recordManager.init(this, this, recordFile.getAbsolutePath());
                return isStatsEnabled;
            }
            return false;
        }
    }

    @Override
    public void onLowStorageSpaceWarning(final long availSpace) {
        Trace.e("RtcEngineImpl", "onLowStorageSpaceWarning ->" + availSpace);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onLowStorageSpaceWarning(availSpace);
            }
        });

        // 10 * 1024 * 1024 = 10,485,760 bytes. The handler is notified first, and below this
        // threshold every recording is then stopped.
        if (availSpace < 10 * 1024 * 1024) {
            recordManager.stopAll();
        }
    }

    @Override
    public void onAVRecordingStart(long uid_, final String filePath) {

        // The recorder reports the local user as 0, so it is mapped back to config.userId before
        // reaching the handler.
        final long finalSession = uid_ == 0 ? config.userId : uid_;
        Trace.i("RtcEngineImpl", "onAVRecordingStart ->" + uid_);

        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingStart(finalSession, filePath);
            }
        });
    }

    @Override
    public void onAudioRecordingStart(final String filePath) {
        Trace.i("RtcEngineImpl", "onAudioRecordingStart");
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingStart(filePath);
            }
        });
    }

    @Override
    public void onAVRecordingCompletion(long uid_, final String filePath) {
        final long finalSession = uid_ == 0 ? config.userId : uid_;
        Trace.i("RtcEngineImpl", "onAVRecordingCompletion ->" + uid_);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingCompletion(finalSession, filePath);
            }
        });
    }

    @Override
    public void onAudioRecordingCompletion(final String filePath) {
        Trace.i("RtcEngineImpl", "onAudioRecordingCompletion");
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingCompletion(filePath);
            }
        });
    }

    @Override
    public boolean isRemoteUserReady(long uid, long audioSsrc) {
        boolean ok = voiceEngine.linkRemote(uid, audioSsrc);
        if (!ok) {
            return false;
        }

        // Only audio profile 5 also links the video side.
        if (audioProfile == 5
                && !videoEngine.linkRemote(uid, audioSsrc)) {
            // 视频侧失败, 撤销语音侧的关联
            voiceEngine.linkRemote(uid, 0L);
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldSendAudio(long ssrc) {
        // Send decisions are passed the audience flag only when roles are enabled and the current
        // role is 1.
        return voiceEngine.shouldSend(ssrc, audienceRole && clientRole == 1);
    }

    private void updateVideoBitrate() {
        if (!isLiveLayout()) {
            return;
        }
        VideoSize localSize = videoEngine.getLocalVideoSize();
        VideoSize remoteSize = videoEngine.getRemoteVideoSize();
        // remoteUsers also holds the local entry. With more than one entry, a frame rate above 15
        // is capped at 15; a single entry uses the configured frameRate.
        if (remoteUsers.size() > 1) {
            if (localSize.frameRate > 15) {
                videoEngine.updateVideoFormat(localSize.width, localSize.height, remoteSize.width, remoteSize.height, 15);
            }
        } else {
            videoEngine.updateVideoFormat(localSize.width, localSize.height, remoteSize.width, remoteSize.height, frameRate);
        }
    }

    @Override
    public synchronized int startPlayCapturedAudio() {
        Trace.i("RtcEngineImpl", "start play capture audio");
        int ret;
        // Returns -501 when no voice engine exists.
        if (voiceEngine == null) {
            Trace.e("RtcEngineImpl", "start play capture audio error, voe is null!");
            ret = -501;
        } else {
            StatsEvent.report(StatsEvent.PLAY_CAPTURED_AUDIO);
            ReportCenter.getInstance().report(new ReportEvent(ReportCenter.PLAY_CAPTURED_AUDIO, true));
            ret = voiceEngine.startPlayCapturedAudio();
        }
        return ret;
    }
}
