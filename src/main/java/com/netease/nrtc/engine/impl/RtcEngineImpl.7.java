package com.netease.nrtc.engine.impl;

import android.os.Handler;
import android.util.SparseArray;
import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.thread.Dispatcher;
import com.netease.nrtc.debug.DebugHelper;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.NetTypes;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.StatsEvent;
import com.netease.nrtc.monitor.statistics.BitrateStats;
import com.netease.nrtc.rec.RecordEngine;
import com.netease.nrtc.reporter.event.ReportCenter;
import com.netease.nrtc.reporter.event.ReportEvent;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.common.ConnectivityMonitor;
import com.netease.nrtc.utility.common.Options;
import com.netease.nrtc.utility.video.VideoProfileManager;
import com.netease.nrtc.video.VideoFrameListener;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineObserver;
import com.netease.nrtc.voice.AudioMixing;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineObserver;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine
        implements EngineEventSink, NEMediaEngineSink, RecordEngine.Callback,
        RecordEngine.Observer, VideoProfileManager.Listener, ConnectivityMonitor.Observer, VideoEngineObserver,
        VoiceEngineObserver, AudioDeviceManager.Observer {
    /**
     * Captures the handler when the task is built. run skips dispatch for a null handler, so
     * dispatch never receives null.
     */
    private abstract static class EventDispatchTask implements Runnable {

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

        abstract void dispatch(IRtcEventHandler h);

    }

    private RtcConfig config;
    private StatusHolder configHelper = new StatusHolder();
    /**
     * The handlers below act only when this equals 3; any other value is logged as "status not
     * running".
     */
    private AtomicInteger engineState = new AtomicInteger(1);
    /**
     * Gates the per-packet media callbacks, which run on the calling thread without a state check.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    private String appTag = "";
    private long[] speakerUids;
    private int[] sessionIds;

    private AtomicInteger lastAudioDeviceId = new AtomicInteger(-1);

    private int audioFrameMode = 1;
    private boolean audioExternalCapture;
    private boolean videoFpsReported;
    private int frameRate;
    private volatile SparseArray<BitrateStats> remoteStats = new SparseArray<>(3);

    private int audioEncodeMode = 3;
    private int audioCodec;
    private int arqMode = 2;

    /**
     * Concurrent map because entries are removed on the worker thread.
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);

    private Map<Long, RemoteUser> remoteUsers;
    private Map<Long, RemoteUser> localCache;

    private int qosState;
    private int activeAudioMode = 0;

    private Handler mainHandler;

    private IRtcEventHandler eventHandler;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private AudioDeviceManager audioDeviceManager;
    private NEMediaEngine mediaEngine;
    private final CallMonitor monitor;
    private DebugHelper debugger;

    private VideoFrameListener videoEngineListener;

    /**
     * Defers teardown to the worker thread so the callback thread returns at once.
     */
    @Override
    public void onPeopleLeft(final long uid, final int reason) {
        Dispatcher.runOnWorker(() -> handleUserLeave(uid, reason));
    }

    /**
     * Synchronized, so it is serialized with the synchronized API methods that read remoteUsers.
     * Each medium is torn down outward: playout or rendering stops first, then receiving, then the
     * channel is deleted.
     */
    private synchronized void handleUserLeave(long uid, int reason) {
        Trace.info("RtcEngineImpl", "onUserLeave->" + uid + " #" + reason);
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        stopVoicePlayout(uid);
        stopVoiceReceiving(uid);
        deleteVoiceChannel(uid);

        stopVideoRendering(uid);
        stopVideoReceive2(uid);
        deleteVideoChannel(uid);

        // The uid leaves all three maps before updateUserList, so the refreshed list and the
        // logged count already exclude it.
        remoteUsers.remove(uid);
        localCache.remove(uid);
        peerSessions.remove(uid);

        updateUserList();
        Trace.info("RtcEngineImpl", "user remained->" + remoteUsers.size());

        // Without a monitor, duration and freezeSessionRate are filled with -1 because nothing
        // measured them.
        final RtcStats stats;
        if (monitor != null) {
            stats = monitor.getUserStats(uid);
        } else {
            stats = new RtcStats();
            stats.uid = uid;
            stats.duration = -1;
            stats.freezeSessionRate = -1;
        }
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onUserLeave(uid, stats, reason);
            }
        });

    }

    @Override
    public void onLogoutFinished() {
        Dispatcher.runOnWorker(() -> handleLogoutFinished());
    }

    /**
     * Without a monitor, onLeaveChannel is posted here with empty SessionStats.
     */
    private void handleLogoutFinished() {
        Trace.info("RtcEngineImpl", "onLogoutFinished");
        if (mediaEngine != null) {
            mediaEngine.setActive(false);
        }
        if (monitor != null) {
            monitor.finishSession();
        } else {
            postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler h) {
                    h.onLeaveChannel(new SessionStats());
                }
            });
        }
    }

    @Override
    public void onReceivedAudioSignal(final long uid, long seq, final long sendtime, long recvtime, long length, long lost, long jitter) {
        if (started.get() && monitor != null) {
            monitor.getCollector().onAudioReceived(uid, sendtime);
        }
    }

    @Override
    public void onSendAudioSignal(int length, int cost) {
        if (started.get() && monitor != null) {
            monitor.getCollector().onAudioSent(cost);
        }
    }

    @Override
    public void onReceiveVideo(byte[] data, long uid, int width, int height, int timeStamp, boolean usePerson) {
        if (started.get()) {
            videoEngine.receiveVideo(uid, width, data, height, usePerson);
            if (monitor != null) {
                monitor.getCollector().onVideoReceived(uid, height);
            }
        }
    }

    @Override
    public void onForceIdrFrame(long uid, int what) {
        if (started.get()) {
            videoEngine.forceIdrFrame(what);
        }
    }

    @Override
    public void onVideoDropFrame(final int flag, final int longTime, final int type) {
        Dispatcher.runOnWorker(() -> handleVideoDropFrame(flag, longTime, type));
    }

    private void handleVideoDropFrame(int flag, int longTime, int type) {
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        videoEngine.dropFrame(flag, longTime, type);
        Trace.info("RtcEngineImpl",
                "onVideoDropFrame->(flag=" + flag + ", long time drop=" + longTime + "  type = " + type + ")");
    }

    @Override
    public void onNetQualityChange(final long uid, final int pbuid, final NetStatInfo source) {
        Dispatcher.runOnWorker(() -> handleNetQuality(uid, pbuid, source));
    }

    /**
     * source is recycled after its fields are copied and must not be read afterwards. A null
     * source still updates ProfileManager and posts NetStats with default fields.
     */
    private void handleNetQuality(long uid, int pbuid, NetStatInfo source) {
        Trace.info("RtcEngineImpl", "onNetQualityChange->" + pbuid);
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        final NetStats stats = new NetStats();
        if (source != null) {
            stats.rtt = source.getRtt();
            stats.audioLostRate = source.getAudioLostRate();
            stats.videoLostRate = source.getVideoLostRate();
            source.recycle();
        }
        com.netease.nrtc.profile.ProfileManager.getInstance().updateNetStats(uid, stats.rtt, stats.videoLostRate);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onNetworkQuality(uid, pbuid, stats);
            }
        });
    }

    @Override
    public void onProtocolIncompatible(final int status) {
        Dispatcher.runOnWorker(() -> handleProtocolIncompatible(status));
    }

    private void handleProtocolIncompatible(int status) {
        Trace.info("RtcEngineImpl", "onProtocolIncompatible->" + status);
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onProtocolIncompatible(status);
            }
        });
    }

    @Override
    public void onRequestChangeVideoBitrate(int bitrate, int lowBitrate, float lowScale, int type) {
        Dispatcher.runOnWorker(() -> handleVideoBitrateRequest(bitrate, lowBitrate, lowScale, type));
    }

    /**
     * A negative bitrate leaves the statistics untouched but is still forwarded while sending.
     * bitrate is multiplied by 1000 (500 becomes 500000), while lowBitrate is passed on as
     * received.
     */
    private void handleVideoBitrateRequest(int bitrate, int lowBitrate, float lowScale, int type) {
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        if (bitrate >= 0) {
            getStatistics(type).bitrate = bitrate;
            getStatistics(type).lowBitrate = lowBitrate;
        }
        if (videoEngine.isSending()) {
            videoEngine.changeBitrate(bitrate * 1000, lowBitrate, lowScale, type);
        }
    }

    @Override
    public void onP2PState(int state) {
        Trace.info("RtcEngineImpl", "onP2PState->" + state);
    }

    @Override
    public void onLiveEvent(final int event) {
        Dispatcher.runOnWorker(() -> handleLiveEvent(event));
    }

    /**
     * Unlike the other handlers, this one ignores engineState and calls eventHandler directly on
     * the worker thread instead of posting to mainHandler.
     */
    private void handleLiveEvent(int event) {
        Trace.info("RtcEngineImpl", "onLiveEvent:" + event);

        if (eventHandler != null) {
            eventHandler.onLiveEvent(event);
        }
    }

    @Override
    public void onPublicIpChange(String ip, boolean must) {
        Dispatcher.runOnWorker(() -> handlePublicIpChange(ip, must));
    }

    /**
     * Any difference between appTag and the reported ip triggers tryRelogin; must forces it.
     */
    private void handlePublicIpChange(String ip, boolean must) {
        Trace.info("RtcEngineImpl", "onPublicIpChange:" + ip + "@" + must);
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        if (must || !appTag.equals(ip)) {
            tryRelogin();
        }
    }

    @Override
    public void onPeerNetTypeChange(int type) {
        Trace.info("RtcEngineImpl", "onPeerNetTypeChange->" + NetTypes.toName(type));
    }

    /**
     * The debugger may consume the frame instead of sending it. Sent-video stats and the listener
     * are updated either way.
     */
    @Override
    public void onVideoFrameData(byte[] data, int size, int width, int height, int imgwidth, int imgheight) {
        if (mediaEngine != null) {
            if (!debugger.interceptVideoFrame(data, size, width, height)) {
                mediaEngine.pushVideoFrame(data, size, width, height, imgwidth, imgheight);
            }

            if (monitor != null) {
                monitor.getCollector().onVideoSent(width, size);
            }

            if (videoEngineListener != null) {
                videoEngineListener.onVideoFrameSent(width, size);
            }
        }
    }

    @Override
    public int onPushAudioFrame(long uid, WrappedNativeAudioFrame frame) {
        return mediaEngine == null || mediaEngine.pushAudioFrame(frame) ? 0 : -1;
    }

    @Override
    public WrappedNativeAudioFrame onPullAudioFrame(long uid, int sampleRate) {
        return mediaEngine != null ? mediaEngine.pullAudioFrame(uid, sampleRate) : null;
    }

    /**
     * uid -1 addresses all remote users, and only that form is counted and reported. Muting stops
     * playout only if it is playing. Unmuting with -1 always restarts playout; for a single uid it
     * restarts only if that uid was muted. Always returns 0.
     */
    @Override
    public synchronized int muteRemoteAudioStream(long uid, boolean mute) {
        if (uid == -1) {
            StatsEvent.record(StatsEvent.MUTE_REMOTE_AUDIO_STREAM);
            ReportCenter.getInstance().report(new ReportEvent(ReportCenter.MUTE_REMOTE_AUDIO_STREAM, mute));
        }
        if (mute) {
            if (!remoteAudioStreamMuted(uid)) {
                stopVoicePlayout(uid);
            }
        } else if (uid == -1 || remoteAudioStreamMuted(uid)) {
            startVoicePlayout(uid);
        }
        return 0;
    }

    @Override
    public synchronized int muteLocalAudioStream(boolean mute) {
        // Rejected with -1 in single-user multi mode, before anything is recorded or reported.
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience unsupported muteLocalAudioStream");
            return -1;
        }
        StatsEvent.record(StatsEvent.MUTE_LOCAL_AUDIO_STREAM);
        ReportCenter.getInstance().report(new ReportEvent(ReportCenter.MUTE_LOCAL_AUDIO_STREAM, mute));

        voiceEngine.muteLocalAudio(mute);
        this.audioExternalCapture = mute;
        return 0;
    }

    @Override
    public synchronized boolean localAudioStreamMuted() {
        return voiceEngine.isLocalAudioMuted();
    }

    @Override
    public synchronized boolean remoteAudioStreamMuted(long uid) {
        // The local user is skipped, and an empty remoteUsers map counts as muted.
        if (uid == -1) {
            // -1 counts as muted only when no other user is still playing
            Iterator<Long> it = remoteUsers.keySet().iterator();
            do {
                if (!it.hasNext()) {
                    return true;
                }
                long other = it.next();
                if (other != config.userId && voiceEngine.isPlaying(other)) {
                    return false;
                }
            } while (true);
        }
        return !voiceEngine.isPlaying(uid);
    }

    @Override
    public synchronized boolean isSpeakerphoneOn() {
        return audioDeviceManager.getAudioRoute() == 0;
    }

    /**
     * Route 0 is the speaker, as isSpeakerphoneOn reads it back. Turning it off selects route 2
     * and device -1.
     */
    @Override
    public synchronized int setSpeakerphoneOn(boolean on) {
        int audioDeviceType = on ? 0 : 2;
        audioDeviceManager.setAudioRoute(audioDeviceType);

        selectAudioDevice(on ? 0 : -1);
        StatsEvent.record(StatsEvent.SET_SPEAKERPHONE);
        ReportCenter.getInstance().report(new ReportEvent(ReportCenter.SPEAKERPHONE, on));
        return 0;
    }

    @Override
    public synchronized int setMicrophoneMute(boolean mute) {
        ReportCenter.getInstance().report(new ReportEvent(ReportCenter.MICROPHONE_MUTE, mute));
        StatsEvent.record(StatsEvent.SET_MICROPHONE_MUTE);
        return voiceEngine.setMicrophoneMute(mute);
    }

    @Override
    public synchronized boolean isMicrophoneMute() {
        return voiceEngine.isMicrophoneMute();
    }

    @Override
    public int setExternalAudioSource(boolean enable) {
        ReportCenter.getInstance().report(new ReportEvent(ReportCenter.EXTERNAL_AUDIO_SOURCE, enable));

        if (started.get()) {
            return -1;
        }
        if (voiceEngine == null) {
            return -2;
        }
        return voiceEngine.setExternalAudioSource(enable) ? 0 : -3;
    }

    @Override
    public int pushExternalAudioData(
            byte[] data, int sampleNum, int sampleRate,
            int channels, int bytesPerSample, boolean isVad) throws NullPointerException, IllegalArgumentException {
        StatsEvent.record(StatsEvent.PUSH_EXTERNAL_AUDIO);
        Checks.checkNotNull(data, "audio data is null");
        Checks.checkArgument(sampleNum * 2 <= data.length, "audio data samples illegality");
        if (!started.get()) {
            return -1;
        }
        if (voiceEngine == null) {
            return -2;
        }
        return voiceEngine.pushExternalAudioData(data, sampleNum, sampleRate, channels, bytesPerSample, isVad);
    }

    @Override
    public void onFirstVideoFrameAvailable(final long uid) {
        Trace.info("RtcEngineImpl", "onFirstVideoFrameAvailable->" + uid);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onFirstVideoFrameAvailable(uid);
            }
        });
    }

    @Override
    public void onVideoDeviceEvent(final long uid, final int code, final String info) {
        Trace.info("RtcEngineImpl", "onVideoDeviceEvent->" + uid + "#" + code + "#" + info);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onDeviceEvent(toVideoErrorCode(code), info);
            }
        });
    }

    /**
     * Posted to mainHandler, so engineState and mediaEngine are checked again when the runnable
     * runs, not when the callback arrives.
     */
    @Override
    public void onVideoOrientationChanged(final long uid, int angle) {
        Dispatcher.post(mainHandler, () -> {
            if (engineState.get() == 3 && mediaEngine != null && !debugger.interceptOrientation(angle)) {
                mediaEngine.setVideoOrientation(uid, angle);
            }
        });
    }

    /**
     * The state is rechecked on the main thread for the same reason as the orientation update.
     */
    @Override
    public void onRemoteVideoUpdate(final long uid) {
        Dispatcher.post(mainHandler, () -> {
            if (engineState.get() == 3 && mediaEngine != null) {
                mediaEngine.updateRemoteVideo(uid);
            }
        });
    }

    /**
     * Forwarded only when videoFpsReported is set.
     */
    @Override
    public void onVideoFpsReported(final long uid, final int v) {
        if (videoFpsReported) {
            postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler h) {
                    h.onVideoFpsReported(uid, v);
                }
            });
        }
    }

    @Override
    public void onFirstFrameRendered(final long uid) {
        Trace.info("RtcEngineImpl", "onFirstFrameRendered->" + uid);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onFirstVideoFrameRendered(uid);
            }
        });
    }

    @Override
    public void onFrameResolutionChanged(final long uid, final int width, final int height, final int angle) {
        Trace.info("RtcEngineImpl", "onFrameResolutionChanged->" + uid + "#" + width + "x" + height + ":" + angle);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onVideoFrameResolutionChanged(uid, width, height, angle);
            }
        });
    }

    @Override
    public void onSnapshot(final long uid, final boolean success, final String path) {
        Trace.info("RtcEngineImpl", "onSnapshot->" + uid + "#" + success);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onTakeSnapshotResult(uid, success, path);
            }
        });
    }

    @Override
    public void onVideoCapturerStarted(final boolean b) {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onVideoCapturerStarted(b);
            }
        });
    }

    @Override
    public void onVideoCapturerStopped() {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onVideoCapturerStopped();
            }
        });
    }

    /**
     * pushEngineConfig runs only when the value actually changes, and only while running with a
     * media engine.
     */
    @Override
    public void onVideoSenderCodecChanged(final int deviceCodecType) {
        Trace.info("RtcEngineImpl", "onVideoSenderCodecChanged->" + deviceCodecType);
        Dispatcher.runOnWorker(() -> {
            if (engineState.get() == 3 && mediaEngine != null) {
                if (audioFrameMode != deviceCodecType) {
                    audioFrameMode = deviceCodecType;
                    pushEngineConfig();
                }
            }
        });
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] result, VideoFilterParameter param) {
        StatsEvent.record(StatsEvent.VIDEO_FRAME_FILTER);
        if (eventHandler != null) {
            return eventHandler.onVideoFrameFilter(frame, result, param);
        }
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(com.netease.nrtc.sdk.common.VideoFrame frame, boolean filter) {
        StatsEvent.record(StatsEvent.VIDEO_FRAME_FILTER);
        if (eventHandler != null) {
            return eventHandler.onVideoFrameFilter(frame, filter);
        }
        return false;
    }

    /**
     * Acts only while engineState is 3, deposit is set and the bitrate type is not excluded. The
     * kbps result is scaled before it is stored: 800 becomes 800000.
     */
    @Override
    public void onChange(boolean mushrom, boolean clover, boolean deposit, int bitrate) {
        if (engineState.get() != 3) {
            return;
        }
        if (!deposit || com.netease.nrtc.utility.VideoTypeUtils.isExcluded(bitrate)) {
            return;
        }
        com.netease.nrtc.base.Resolution resolution = VideoProfileManager.getInstance().getResolution(bitrate);
        PublishVideoProfile params = new PublishVideoProfile(bitrate, resolution.width(), resolution.height(), frameRate);
        int kbps = mediaEngine.setPublishVideoProfile(params, Options.get(EngineFlags.VIDEO_PUBLISH));
        int videoBitrate = kbps * 1000;
        VideoProfileManager.getInstance().setBitrate(videoBitrate, bitrate);
        Trace.info("RtcEngineImpl", "onChange : video bitrate : " + kbps + " , type:" + bitrate + " , w : " + resolution.width() + " , h : " + resolution.height() + " , r : " + frameRate);
    }

    /**
     * activeAudioMode is recorded and the event is posted before the config check, so the app is
     * notified even before a config exists. Type 70 neither reaches the media engine nor triggers
     * a relogin. Other types call setConnectionType only while running, but tryRelogin runs in any
     * state once config is set.
     */
    @Override
    public void onConnectionTypeChanged(final int type) {
        Trace.info("RtcEngineImpl", "onConnectionTypeChanged (" + type + ")");

        this.activeAudioMode = type;
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onConnectionTypeChanged(type);
            }
        });

        if (config == null) {
            return;
        }
        if (type != 70) {
            if (engineState.get() == 3) {
                this.mediaEngine.setConnectionType(type);
            }
            tryRelogin();
        }
    }

    @Override
    public void onAudioDeviceEvent(final int event, final String msg) {
        Trace.info("RtcEngineImpl", "onAudioDeviceEvent->" + event + "#" + msg);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onDeviceEvent(mapAudioDeviceCode(event), msg);
            }
        });
    }

    /**
     * With no handler this returns true, while the video frame filter callbacks return false.
     */
    @Override
    public boolean onAudioFrameFilter(AudioFrame frame) {
        StatsEvent.record(StatsEvent.AUDIO_FRAME_FILTER);
        return eventHandler == null || eventHandler.onAudioFrameFilter(frame);
    }

    /**
     * A report whose arrays are shorter than length is dropped whole. The buffers are reallocated
     * only when too short, so they can be longer than length, and the handler must bound its reads
     * by length.
     */
    @Override
    public void onReportSpeaker(int length, long[] uids, int[] values, int self) {
        if (uids.length < length || values.length < length) {
            return;
        }
        if (speakerUids == null || sessionIds == null ||
                speakerUids.length < length) {
            speakerUids = new long[length];
            sessionIds = new int[length];
        }
        for (int i = 0; i < length; ++i) {
            long uid = uids[i];
            int value = values[i];
            // uid 0 stands for the local user
            if (uid == 0L) {
                uid = config.userId;
            }
            speakerUids[i] = uid;
            sessionIds[i] = value;
        }
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onReportSpeaker(length, speakerUids, sessionIds, self);
            }
        });
    }

    @Override
    public void onAudioMixingEvent(final int code) {
        Trace.info("RtcEngineImpl", "onAudioMixingEvent->" + code);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onAudioMixingEvent(toPublishErrorCode(code));
            }
        });
    }

    /**
     * A null mixing object reports -1 for both position and duration.
     */
    @Override
    public void onAudioMixingProgressUpdated(AudioMixing audio) {
        final long current = audio == null ? -1 : audio.getCurrentMs();
        final long length = audio != null ? audio.getDurationMs() : -1;
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onAudioMixingProgressUpdated(current, length);
            }
        });
    }

    @Override
    public void onAudioEffectPreload(final int effectId, final int error) {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onAudioEffectPreload(effectId, error);
            }
        });
    }

    @Override
    public void onAudioEffectPlayEvent(final int effectId, final int error) {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler h) {
                h.onAudioEffectPlayEvent(effectId, error);
            }
        });
    }

    /**
     * Returns the first key that is not config.userId, or 0 when there is none.
     */
    private long findOtherUserId() {
        Iterator<Long> it = remoteUsers.keySet().iterator();
        long user;
        do {
            if (!it.hasNext()) {
                return 0L;
            }
            user = it.next();
        } while (user == config.userId);
        return user;
    }

    /**
     * Scores each digit of both ids by position: a digit at index i adds 255 - i. For 7 and 37,
     * '7' scores 255 + 254 = 509 and '3' scores 255, so 7 is returned. A digit repeated in id1
     * keeps only the score of its last position, while repeats in id2 add up. A negative id puts
     * '-' into the map, and parseInt throws NumberFormatException if that entry is reached.
     */
    private static int mostFrequentDigit(int id1, int id2) {
        String user1 = String.valueOf(id1);
        String user2 = String.valueOf(id2);

        Map<Character, Integer> map = new HashMap<>();
        for (int i = 0; i < user1.length(); ++i) {
            map.put(user1.charAt(i), 255 - i);
        }
        for (int i = 0; i < user2.length(); ++i) {
            Character ch = user2.charAt(i);
            Integer score = map.get(ch);
            score = score == null ? 255 - i : score + 255 - i;
            map.put(ch, score);
        }

        int digit = -1;
        int best = 0;
        for (Character ch : map.keySet()) {
            int score = map.get(ch);
            int newDigit;
            if (score > best) {
                newDigit = Integer.parseInt(Character.toString(ch));
                best = score;
            } else {
                newDigit = digit;
            }
            // on a tie the smaller digit wins
            if (score == best) {
                int current = Integer.parseInt(Character.toString(ch));
                if (newDigit > current) {
                    newDigit = current;
                }
            }
            digit = newDigit;
        }
        return digit;
    }

    /**
     * Events 1 to 5 map to 3001 to 3005; anything else maps to 0.
     */
    private static int mapAudioDeviceCode(int event) {
        switch (event) {
            case 1:
                return 3001;
            case 2:
                return 3002;
            case 3:
                return 3003;
            case 4:
                return 3004;
            case 5:
                return 3005;
            default:
                return 0;
        }
    }

}
