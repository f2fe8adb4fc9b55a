package com.netease.nrtc.engine.impl;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.DeviceUtil;
import com.netease.nrtc.base.PermissionUtil;
import com.netease.nrtc.base.Strings;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.digest.HashUtil;
import com.netease.nrtc.base.thread.HandlerUtils;
import com.netease.nrtc.config.ConfigCenter;
import com.netease.nrtc.config.ConfigKey;
import com.netease.nrtc.config.ConfigSnapshot;
import com.netease.nrtc.debug.DebugTool;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.internal.ClientSocks5Info;
import com.netease.nrtc.internal.LoginExtraConfig;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.MonitorService;
import com.netease.nrtc.monitor.StatsEvent;
import com.netease.nrtc.monitor.statistics.ChannelStats;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.rec.RecordEngine;
import com.netease.nrtc.reporter.Reporter;
import com.netease.nrtc.reporter.center.ReportCenter;
import com.netease.nrtc.reporter.dump.DumpUploader;
import com.netease.nrtc.reporter.event.EventReporter;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.utility.BackgroundExecutor;
import com.netease.nrtc.utility.CrashCatcher;
import com.netease.nrtc.utility.HardwareCheck;
import com.netease.nrtc.utility.StringUtils;
import com.netease.nrtc.utility.log.LogTraceManager;
import com.netease.nrtc.utility.net.NetworkMonitor;
import com.netease.nrtc.utility.net.TelephonyUtil;
import com.netease.nrtc.utility.status.StatusMonitor;
import com.netease.nrtc.video.VideoEngineListener;
import com.netease.nrtc.video.core.ResolutionUtil;
import com.netease.nrtc.video.core.VideoEngine;
import com.netease.nrtc.video.core.VideoEngineObserver;
import com.netease.nrtc.video.core.VideoProfiles;
import com.netease.nrtc.video.core.VideoSize;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineObserver;
import com.netease.nrtc.voice.codec.VoiceSessionFactory;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements EngineSink, NEMediaEngineSink, RecordEngine.StateListener,
        RecordEngine.DataListener, StatusMonitor.Listener, NetworkMonitor.Listener,
        VideoEngineObserver, VoiceEngineObserver, AudioDeviceManager.Listener {
    private AudioEffectLoader audioEffectLoader;
    private boolean liveMode;
    private String anchorName;
    private int frameRate;
    private RtcLiveCompositingLayout liveCompositingLayout;
    private boolean audioHighQuality;
    private boolean serverLiveRecord;
    private int encryptType;
    private String cdnUrl;
    private boolean isPublishing;
    private boolean dumpEnabled;
    private EglContextWrapper eglContext;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;
    private int serverRecordMode;
    private int videoQuality;
    private boolean audienceRole;
    private RtcConfig config;
    private NEMediaEngine mediaEngine;
    private RecordEngine recordManager;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private int audioCodec;
    private int qosState;
    private int audioProfile;
    private int audioCodec2;
    private boolean isMuted;
    private int resolutionLimit;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private StatusHolder configHelper = new StatusHolder();
    private AtomicInteger engineState = new AtomicInteger(1);
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private AtomicBoolean connected = new AtomicBoolean(false);
    private AtomicInteger joinCounter = new AtomicInteger(0);
    private AtomicBoolean isDestroyed = new AtomicBoolean(false);
    private boolean channelJoined = false;
    private boolean deviceOpened = false;
    private volatile int audioRouteMode = 0;
    private int audioPublishMode = 2;
    private int audioFrameMode = 1;
    private volatile SparseArray<ChannelStats> remoteStats = new SparseArray<>(3);
    private int subscribeMode = 2;
    private int bweMode = 1;
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);
    private int audioMode = 1;
    private int maxSubscribeCount = 2;
    private Handler mainHandler;
    private IRtcEventHandler eventHandler;
    private String logDir;
    private Map<Long, RemoteUser> remoteUsers;
    private AudioDeviceManager audioDeviceManager;
    private StringUtils monitorController;
    private final CallMonitor monitor;
    private LogTraceManager deviceInfo;
    private DebugTool debugger;
    private VideoEngineListener videoEngineListener;

    /**
     * The handler is captured when the task is built. A task built with null does nothing, and
     * clearing eventHandler later does not affect tasks already created.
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

    /**
     * If the engine is running (state 3), it leaves the channel first, so channel teardown happens
     * before the engines are released. Once this returns, the voice, video, device manager, record
     * and monitorController references are null.
     */
    @Override
    public synchronized int dispose() throws IllegalStateException {
        Trace.info("RtcEngineImpl", "dispose");
        if (this.engineState.get() == 3) {
            Trace.warn("RtcEngineImpl", "dispose warning: need leave channel!");
            this.leaveChannel();
        }

        if (this.eglContext != null) {
            this.eglContext.release();
        }

        this.audioEffectLoader.release();
        MonitorService.getInstance().stop();
        this.mediaEngine.release();
        this.voiceEngine.release();
        this.videoEngine.release();
        if (this.monitor != null) {
            this.monitor.stop();
        }

        if (this.videoEngineListener != null) {
            this.videoEngineListener.release();
        }

        this.audioDeviceManager.stop();
        NetworkMonitor.getInstance().removeListener(this);
        this.updateWakeLocks(false);
        ProfileManager.tracker().stop();
        this.voiceEngine = null;
        this.videoEngine = null;
        this.audioDeviceManager = null;
        this.recordManager = null;
        this.monitorController.release();
        this.monitorController = null;
        this.eventHandler = null;
        // This is logged before Trace.close so that it still reaches the log.
        Trace.info("RtcEngineImpl", "dispose done");
        Trace.close();
        BackgroundExecutor.shutdown();
        ConfigCenter.clear();
        this.deviceInfo.release();
        StatsEvent.clear();
        // Channel 0 is passed when config is null.
        DumpUploader.upload(EngineFlags.appContext, this.createAudioDumpDir(this.logDir), this.config != null ? this.config.channel : 0L);
        EventReporter.reset();
        ReportCenter.getInstance().stop();
        return 0;
    }

    /**
     * Only 0 and 1 are accepted. The stats record route + 1 (1 or 2), and it is written before the
     * running check, so a call rejected with -500 is still recorded. The value is copied into
     * EngineFlags.channelProfile, which joinChannel passes to applyGrayRelease, so it must be set
     * before joining.
     */
    @Override
    public int setChannelProfile(int route) {
        Trace.info("RtcEngineImpl", "setChannelProfile " + route);
        if (route != 0 && route != 1) {
            Trace.error("RtcEngineImpl", "setVideoQualityStrategy error: profile is illegality");
            return -400;
        } else {
            StatsEvent.record(StatsEvent.CHANNEL_PROFILE, route + 1);
            if (this.engineState.get() == 3) {
                Trace.info("RtcEngineImpl", "set channel profile error, rtc is running.");
                return -500;
            } else {
                this.audioRouteMode = route;
                EngineFlags.channelProfile = this.audioRouteMode;
                return 0;
            }
        }
    }

    @Override
    public int setVideoQualityStrategy(int strategy) {
        // While running, the strategy can change only when audioMode is 0. The engine config is
        // pushed only when the value actually changes.
        if (this.engineState.get() == 3 && this.audioMode != 0) {
            Trace.warn("RtcEngineImpl", "can not change strategy , rtc is running and not single stream");
            return -500;
        } else {
            Trace.info("RtcEngineImpl", "setVideoQualityStrategy :" + strategy);
            StatsEvent.record(StatsEvent.VIDEO_QUALITY_STRATEGY, strategy);
            if (this.audioPublishMode != strategy) {
                this.audioPublishMode = strategy;
                this.pushEngineConfig();
            }

            return 0;
        }
    }

    /**
     * Codecs depend on audienceRole, so the role must be set before this runs. It also clears
     * isMuted.
     */
    private void selectDefaultCodecs() {
        this.audioCodec = VoiceSessionFactory.defaultCodec(this.audienceRole);
        this.qosState = VideoProfiles.defaultCodec(this.audienceRole);
        Trace.info("RtcEngineImpl", "default audio codec=" + this.audioCodec + ", video codec=" + this.qosState);
        this.isMuted = false;
    }

    private int computeDecodeResolution() {
        int defaultEncode = VideoProfiles.defaultEncodeResolution(EngineFlags.appContext, this.audienceRole);
        int defaultDecode = VideoProfiles.defaultDecodeResolution(this.audienceRole);
        Trace.info("RtcEngineImpl", "default video encode res=" + defaultEncode + ", video decode res=" + defaultDecode);
        int encode = VideoProfiles.userEncodeResolution(this.videoQuality, defaultEncode);
        // Decode is never below encode. For example, default decode 2 and user encode 4 give 4
        // before the privilege adjustment.
        int decode = Math.max(defaultDecode, encode);
        Trace.info("RtcEngineImpl", "user setting video encode res=" + encode + ", video decode res=" + decode);
        int result = this.configHelper.privilegeDecodeResolution(decode);
        Trace.info("RtcEngineImpl", "privilege video decode res=" + result);
        return result;
    }

    /**
     * The value is always stored. It reaches the media engine right away only while running (state
     * 3). Otherwise buildMediaConfig sends it at the next join.
     */
    private void setExtraData(String data) {
        this.anchorName = data;
        if (this.engineState.get() == 3) {
            this.mediaEngine.setExtraData(this.anchorName);
        }

    }

    @Override
    public synchronized int startVideoPreview() {
        Trace.info("RtcEngineImpl", "start video preview");
        StatsEvent.record(StatsEvent.START_VIDEO_PREVIEW);
        // channelJoined is the same flag sent as "video enabled" in buildMediaConfig.
        if (!this.channelJoined) {
            Trace.error("RtcEngineImpl", "start video preview error: video is not enable!!");
            return -500;
        } else {
            // An external capturer skips the camera permission and device count checks. Both
            // failures return -700.
            if (!this.videoEngine.hasExternalCapturer()) {
                if (!PermissionUtil.hasCameraPermission(EngineFlags.appContext)) {
                    Trace.error("RtcEngineImpl", "no camera permission!");
                    return -700;
                }

                if (this.videoEngine.getCaptureDeviceCount() <= 0) {
                    Trace.error("RtcEngineImpl", "no video capture device");
                    return -700;
                }
            }

            VideoSize size = currentPublishProfile();
            VideoSize subScribe = resolveSubscribeProfile();
            this.videoEngine.startCapture(size.width, size.height, subScribe.width, subScribe.height, this.frameRate);
            // Preview renders under id 0, the same id stopVideoPreview stops.
            this.videoEngine.startRender(0L);
            return 0;
        }
    }

    @Override
    public synchronized int setupVideoCapturer(IVideoCapturer videoCapturer) {
        Trace.info("RtcEngineImpl", "setupVideoCapturer");
        return this.videoEngine.setupCapturer(videoCapturer);
    }

    /**
     * There is no channelJoined check here, and it always returns 0. Render stops before capture.
     */
    @Override
    public synchronized int stopVideoPreview() {
        Trace.info("RtcEngineImpl", "stop video preview");
        this.videoEngine.stopRender(0L);
        this.videoEngine.stopCapture();
        return 0;
    }

    /**
     * The state moves from 1 to 2 by compare-and-set, so a second or concurrent join is refused
     * with -1 until a leave or a failed join puts it back to 1. The monitor's join type is set
     * before this check, so even a refused call overwrites it.
     */
    @Override
    public synchronized int joinChannel(RtcConfig config, long type) throws RuntimeException {
        if (this.monitor != null) {
            this.monitor.sessionTracker().setJoinType(type);
        }

        Trace.info("RtcEngineImpl", "joinChannel");
        Checks.checkNotNull(config, "join channel error [config is null]");
        if (!this.engineState.compareAndSet(1, 2)) {
            Trace.error("RtcEngineImpl", "joinChannel error (status not stop)");
            return -1;
        } else {
            // The session id hashes channel, ":", userId and the current millis with no separator
            // between the last two. For example, channel 10, user 7 and millis 123 give "10:7123".
            Reporter.setSessionId(HashUtil.hash(config.channel + ":" + config.userId + System.currentTimeMillis()));
            ConfigCenter.applyGrayRelease(config.grayReleased, EngineFlags.channelProfile);
            LogTraceConfig configTrace = config.logTrace;
            if (configTrace != null && configTrace.isEnabled()) {
                this.deviceInfo.apply(configTrace);
            }

            this.voiceEngine.setInputMode(ConfigCenter.get(ConfigKey.VOICE_INPUT_MODE, 0));
            this.voiceEngine.setOutputMode(ConfigCenter.get(ConfigKey.VOICE_OUTPUT_MODE, 0));
            // If voice init fails, the state goes back to 1 and -2 is returned before any config
            // is applied.
            if (!this.voiceEngine.init(this.audioHighQuality)) {
                Trace.error("RtcEngineImpl", "joinChannel error (voe init error)");
                this.engineState.set(1);
                return -2;
            } else {
                this.clearCaches();
                this.applyConfig(config);
                if (this.monitor != null) {
                    this.monitor.reset();
                }

                // A failed connect returns the state to 1, so the caller may retry the join. A
                // successful one sets 3, which every "running" check in this class tests for.
                boolean result = this.connectMediaEngine();
                if (result) {
                    this.engineState.set(3);
                } else {
                    this.engineState.set(1);
                }

                if (result) {
                    if (this.monitor != null) {
                        this.monitor.start();
                    }

                    StatusMonitor.getInstance().start(EngineFlags.appContext);
                    StatusMonitor.getInstance().setListener(this, true);
                    NetworkMonitor.getInstance().start(EngineFlags.appContext);
                    ProfileManager.tracker().start();
                    if (!ProfileManager.tracker().isDisabled()) {
                        ProfileManager.info().setChannel(String.valueOf(config.channel));
                        ProfileManager.info().setPublisher(this.isPublishing);
                        ProfileManager.info().setVerbose(EngineFlags.verboseProfile);
                        ConfigSnapshot snapshot = ConfigCenter.snapshot();
                        ProfileManager.info().setServerConfig(snapshot != null ? snapshot.getConfigId() : "");
                        ProfileManager.tracker().commit();
                    }

                    if (this.isLiveLayout()) {
                        // The recorded value is the layout mode + 1, with 0 meaning no layout
                        // object.
                        StatsEvent.record(StatsEvent.LIVE_LAYOUT, this.liveCompositingLayout == null ? 0 : this.liveCompositingLayout.mode + 1);
                    } else if (this.isLiveEnabled()) {
                        StatsEvent.record(StatsEvent.LIVE);
                    } else {
                        StatsEvent.record(StatsEvent.NORMAL);
                    }
                }

                // Crash catching follows the config whether or not the join succeeded.
                boolean crashCatchEnabled = ConfigCenter.get(ConfigKey.CRASH_CATCH, false);
                CrashCatcher.enable(EngineFlags.appContext, crashCatchEnabled);
                Trace.info("RtcEngineImpl", "enableCrashCatch from config: " + crashCatchEnabled);
                Trace.info("RtcEngineImpl", "joinChannel (" + (result ? "ok" : "failed") + ")");
                return !result ? -5 : 0;
            }
        }
    }

    @Override
    public synchronized int leaveChannel() {
        Trace.info("RtcEngineImpl", "leaveChannel");
        // These login and relogin flags are cleared before the state check, so they are reset even
        // when the call returns -1.
        this.destroyed.set(false);
        this.connected.set(false);
        this.isDestroyed.set(false);
        this.joinCounter.set(0);
        if (!this.engineState.compareAndSet(3, 4)) {
            Trace.error("RtcEngineImpl", "leaveChannel error (status not running)");
            return -1;
        } else {
            // getAndSet makes voice stop and logout run at most once, and only if the engine was
            // marked started.
            if (this.started.getAndSet(false)) {
                this.voiceEngine.stop();
                this.mediaEngine.logout(this.config.channel, this.config.userId);
            }

            HandlerUtils.removeCallbacksOf(this.mainHandler, AudioDeviceManager.Listener.class);
            if (this.monitor != null) {
                this.monitor.stop();
            }

            StatusMonitor.getInstance().setListener(this, false);
            StatusMonitor.getInstance().stop();
            NetworkMonitor.getInstance().stop();
            // Teardown runs video before voice. For each media, sending stops first, then
            // receiving, then the channels are deleted. -1 means every remote user.
            this.stopVideoSend();
            this.stopVideoReceiving();
            this.stopVideoReceive2(-1L);
            this.deleteVideoChannel(-1L);
            this.stopVoiceSend();
            this.stopAllVoicePlayout();
            this.stopVoiceReceiving(-1L);
            this.deleteVoiceChannel(-1L);
            this.recordManager.stop();
            this.audioDeviceManager.stop();
            if (this.monitor != null) {
                // Voice receive stats from this call are handed to the media engine. Zeros are
                // used when there is no monitor.
                VoiceRxStatistics voiceStats = this.monitor.getVoiceRxStatistics();
                this.setJitterParams(voiceStats.freezeSessionRate, voiceStats.gapPacketCount, voiceStats.outOfDatePacketCount);
            } else {
                this.setJitterParams(0, 0, 0);
            }

            // Back to state 1, the only state joinChannel accepts.
            this.engineState.set(1);
            Reporter.setSessionId(null);
            this.updateQosStrategy(true);
            this.debugger.reset();
            Trace.info("RtcEngineImpl", "leaveChannel done");
            return 0;
        }
    }

    private void stopVideoReceiving() {
        // Without a config, all rendering is stopped via -1. Otherwise every remote user except
        // the local one is stopped one by one.
        if (this.config == null) {
            this.stopVideoRendering(-1L);
        } else {
            for (RemoteUser user : this.remoteUsers.values()) {
                if (user.uid != this.config.userId) {
                    this.videoEngine.stopRender(user.uid);
                }
            }
        }

    }

    private boolean connectMediaEngine() {
        int maxThreshold = 32;
        if (this.needsLogin()) {
            // The "destroyed" flag holds the login result, and connectMediaEngine returns it.
            // Login is skipped only when both "destroyed" and "connected" are already true.
            this.destroyed.set(this.mediaEngine.login(this.buildMediaConfig(), this.buildLoginExtraConfig()));
        }

        this.updateMediaEngine();
        if (this.mediaEngine != null) {
            // buffer sizes depend on publishing and audio quality
            int minThreshold;
            // Worked values: publishing gives min 64 and max 32. High quality without publishing
            // gives 48 and 32. Otherwise it is 20 and 8. The last two arguments are always 500 and
            // 300.
            if (this.isAudioPublishing()) {
                minThreshold = 64;
            } else if (this.audioHighQuality) {
                minThreshold = 48;
            } else {
                maxThreshold = 8;
                minThreshold = 20;
            }

            this.mediaEngine.setBufferParams(minThreshold, maxThreshold, 500, 300);
        }

        return this.destroyed.get();
    }

    /**
     * True unless both "destroyed" and "connected" are true.
     */
    private boolean needsLogin() {
        return !this.destroyed.get() || !this.connected.get();
    }

    /**
     * Acts only in state 3. Each attempt bumps joinCounter, which leaveChannel resets to 0. When
     * no relogin is needed, isDestroyed is set instead. The current "connected" value is returned
     * even when not running.
     */
    private boolean tryRelogin() {
        if (this.engineState.get() == 3) {
            if (this.needsLogin()) {
                int time = this.joinCounter.incrementAndGet();
                this.isDestroyed.set(false);
                this.connected.set(this.mediaEngine.relogin());
                Trace.info("RtcEngineImpl", "try relogin, count=" + time);
            } else {
                this.isDestroyed.set(true);
            }
        }

        return this.connected.get();
    }

    private void setJitterParams(int freezeSessionRate, int forwardGapCount, int backwardSimulcastCnt) {
        if (this.mediaEngine != null) {
            this.mediaEngine.setVoiceRxStats(freezeSessionRate, forwardGapCount, backwardSimulcastCnt);
        }

    }

    private NEMediaEngineConfig buildMediaConfig() {
        String proxys;
        // A PROXY value from ConfigCenter replaces the configured list entirely. Otherwise
        // non-empty entries are joined with commas, e.g. ["a", "", "b"] gives "a,b". A null list
        // gives "".
        if (ConfigCenter.contains(ConfigKey.PROXY)) {
            proxys = (String) ConfigCenter.value(ConfigKey.PROXY);
        } else {
            StringBuilder proxysbuilder = new StringBuilder();
            if (this.config.proxy != null) {
                for (String proxy : this.config.proxy) {
                    if (!Strings.isEmpty((CharSequence) proxy)) {
                        if (proxysbuilder.length() > 0) {
                            proxysbuilder.append(",");
                        }

                        proxysbuilder.append(proxy);
                    }
                }
            }

            proxys = proxysbuilder.toString();
        }

        // A TURN value from ConfigCenter overwrites this.config.turn with a single group holding
        // that one value. Without it, this.config.turn must not be null, or the loop below fails.
        if (ConfigCenter.contains(ConfigKey.TURN)) {
            List<List<String>> turn = new ArrayList<>();
            List inner = new ArrayList<>();
            inner.add(ConfigCenter.value(ConfigKey.TURN));
            turn.add(inner);
            this.config.turn = turn;
        }

        // Groups are separated by "#" and entries within a group by ",", e.g. [["a","b"],["c"]]
        // gives "a,b#c". The "#" is added only once the builder is non-empty, so empty leading
        // groups leave no separator.
        StringBuilder turnbuilder = new StringBuilder();
        for (List<String> list : this.config.turn) {
            if (turnbuilder.length() > 0) {
                turnbuilder.append("#");
            }

            StringBuilder bd = new StringBuilder();
            for (String t : list) {
                if (!Strings.isEmpty((CharSequence) t)) {
                    if (bd.length() > 0) {
                        bd.append(",");
                    }

                    bd.append(t);
                }
            }

            turnbuilder.append(bd.toString());
        }

        String simCard = TelephonyUtil.getSimOperator(EngineFlags.appContext);
        int mccMnc = 0;
        String mnc;
        // "460" is the mobile country code of China, the rest is the network code
        if (Strings.isNotEmpty(simCard) && simCard.startsWith("460")) {
            // Only the digits after the country code are kept, e.g. "46099" gives 99. A
            // non-numeric remainder, or any other SIM operator, leaves 0.
            mnc = simCard.substring(3);
            if (Strings.isNumeric(mnc)) {
                mccMnc = Integer.parseInt(mnc);
            }
        }

        NEMediaEngineConfig config = new NEMediaEngineConfig();
        config.setUserType(this.config.userType);
        config.setAppKeyChannel(this.config.appKeyChannel);
        // An empty proxy string is sent as null and turns proxying off.
        config.setProxy(Strings.isEmpty((CharSequence) proxys) ? null : proxys);
        config.setTurn(turnbuilder.toString());
        config.setProxyEnabled(!Strings.isEmpty((CharSequence) proxys));
        config.setUserId(this.config.userId);
        config.setChannelId(this.config.channel);
        config.setP2p(this.config.p2p);
        config.setDTunnel(this.config.dTunnel);
        if (this.config.networkProxy != null) {
            ClientSocks5Info info = new ClientSocks5Info();
            info.setScheme(this.config.networkProxy.scheme);
            info.setUserName(this.config.networkProxy.userName);
            info.setPassword(this.config.networkProxy.userPassword);
            info.setAddress(this.config.networkProxy.host + ":" + this.config.networkProxy.port);
            config.setSocks5Enabled(true);
            config.setSocks5Info(info);
        }

        config.setLogDir(Strings.isEmpty((CharSequence) this.logDir) ? "" : this.logDir);
        config.setEngineName("nrtc_engine");
        // Level 3 when neither capability check passes or the device is not compatible; 1
        // otherwise.
        config.setHardwareLevel(!HardwareCheck.isCapable(EngineFlags.appContext) && !HardwareCheck.isCapable() || !HardwareCheck.isCompatible(EngineFlags.appContext) ? 3 : 1);
        config.setVideoCodec(this.qosState);
        config.setVideoDecodeResolution(this.computeDecodeResolution());
        config.setAudioCodec(this.audioCodec);
        config.setVideoEnabled(this.channelJoined);
        config.setSingleUserMultiMode(this.isSingleUserMultiMode());
        config.setEncryptToken(new String(this.config.encryptToken));
        config.setEncryptType(this.config.encrypt_type);
        config.setNetworkType(TelephonyUtil.getNetworkType(EngineFlags.appContext));
        config.setMnc(mccMnc);
        config.setMediaOption(EngineFlags.mediaOption);
        // Display resolution is sent only when versionCode() is at least 1011.
        if (this.versionCode() >= 1011) {
            config.setDisplayResolution(this.getDisplayResolution());
        }

        config.setServerAudioRecord(this.serverAudioRecord);
        config.setServerVideoRecord(this.serverVideoRecord);
        config.setServerRecordMode(this.serverRecordMode);
        config.setServerRecordSpeaker(this.serverRecordSpeaker);
        config.setLiveEnabled(this.audienceRole);
        config.setHasExtraData(!Strings.isEmpty((CharSequence) this.anchorName));
        // Live layout needs both audienceRole and liveMode, matching isLiveLayout.
        config.setLiveLayout(this.audienceRole && this.liveMode);
        config.setExtraData(this.anchorName);
        if (this.liveCompositingLayout != null) {
            config.setLayoutMode(this.liveCompositingLayout.mode);
            config.setLayoutExtraInfo(this.liveCompositingLayout.extraInfo);
        }

        config.setServerLiveRecord(this.serverLiveRecord);
        config.setAudioHighQuality(this.audioHighQuality);
        config.setSubscribeMode(this.subscribeMode);
        config.setDebugEnabled(false);
        config.setTurn(turnbuilder.toString());
        config.setProxy(proxys);
        config.setBweEnabled(this.bweMode == 1);
        config.setGlobalMode(EngineFlags.globalMode);
        config.setGlobalContext(EngineFlags.globalMode);
        // These are the defaults used when ConfigCenter has no entry: low 80, high 120, max 400,
        // mode 1.
        config.setThresholdLow(ConfigCenter.get(ConfigKey.THRESHOLD_LOW, 80));
        config.setThresholdHigh(ConfigCenter.get(ConfigKey.THRESHOLD_HIGH, 120));
        config.setThresholdMax(ConfigCenter.get(ConfigKey.THRESHOLD_MAX, 400));
        config.setThresholdMode(ConfigCenter.get(ConfigKey.THRESHOLD_MODE, 1));
        config.setPublisher(this.isPublishing);
        config.setDumpEnabled(this.dumpEnabled);
        config.setMaxSubscribeCount(this.maxSubscribeCount);
        config.setReproxy(this.config.reproxy);
        return config;
    }

    private LoginExtraConfig buildLoginExtraConfig() {
        LoginExtraConfig config = new LoginExtraConfig();
        config.setEncryptType(this.encryptType);
        // The encrypt key is taken from cdnUrl.
        config.setEncryptKey(this.cdnUrl);
        Trace.debug("RtcEngineImpl", "encrypt , type : " + config.getEncryptType());
        return config;
    }

    private boolean isLiveLayout() {
        return this.isLiveEnabled() && this.liveMode;
    }

    private boolean isLiveEnabled() {
        return this.audienceRole;
    }

    /**
     * The real size is the full display where the device supports it. Returns -1 when no
     * WindowManager is available.
     */
    private int getDisplayResolution() {
        WindowManager wm = (WindowManager) EngineFlags.appContext.getSystemService("window");
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            if (DeviceUtil.hasRealDisplaySize()) {
                display.getRealSize(point);
            } else {
                display.getSize(point);
            }

            int displayWidth = point.x;
            int displayHeight = point.y;
            Trace.info("RtcEngineImpl", "Display id " + display.getDisplayId() + ":" + displayWidth + "x" + displayHeight);
            return ResolutionUtil.fromSize(displayWidth, displayHeight);
        } else {
            return -1;
        }
    }

    /**
     * Calls for the local user id do nothing. With -1, every remote user gets a channel and
     * receiving. A failure for one user is printed and skipped, then all playout starts. A single
     * id has no catch, so its exceptions reach the caller.
     */
    private void startVoicePlayout(long userId) {
        Trace.info("RtcEngineImpl", "startVoicePlayout ->" + userId);
        if (this.config.userId != userId) {
            if (userId == -1L) {
                for (Long key : this.remoteUsers.keySet()) {
                    long uid = key;
                    if (uid != this.config.userId) {
                        try {
                            this.voiceEngine.createChannel(uid);
                            this.voiceEngine.startReceiving(uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.voiceEngine.startAllPlayout();
            } else {
                this.voiceEngine.createChannel(userId);
                this.voiceEngine.startReceiving(userId);
                this.voiceEngine.startPlayout(userId);
            }
        }

        Trace.info("RtcEngineImpl", "startVoicePlayout done");
    }

    /**
     * Same rules as startVoicePlayout: the local id is ignored, -1 means all remote users, and
     * per-user failures in the loop are skipped.
     */
    private void stopVoiceReceiving(long userId) {
        Trace.info("RtcEngineImpl", "stopVoiceReceiving ->" + userId);
        if (this.config.userId != userId) {
            if (userId == -1L) {
                for (Long key : this.remoteUsers.keySet()) {
                    long uid = key;
                    if (uid != this.config.userId) {
                        try {
                            this.voiceEngine.stopReceiving(uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                this.voiceEngine.stopReceiving(userId);
            }
        }

        Trace.info("RtcEngineImpl", "stopVoiceReceiving done");
    }

    private void deleteVoiceChannel(long userId) {
        Trace.info("RtcEngineImpl", "deleteVoiceChannel ->" + userId);
        if (this.config.userId != userId) {
            if (userId == -1L) {
                for (Long key : this.remoteUsers.keySet()) {
                    long uid = key;
                    if (uid != this.config.userId) {
                        try {
                            // The user is removed from the monitor before its channel is deleted.
                            if (this.monitor != null) {
                                this.monitor.removeUser(uid);
                            }
                            this.voiceEngine.deleteChannel(uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (this.monitor != null) {
                    this.monitor.removeUser(userId);
                }
                this.voiceEngine.deleteChannel(userId);
            }
        }

        Trace.info("RtcEngineImpl", "deleteVoiceChannel done");
    }
}
