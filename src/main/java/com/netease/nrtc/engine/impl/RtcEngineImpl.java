package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import com.netease.nrtc.base.Callbacks;
import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.DeviceUtil;
import com.netease.nrtc.base.LibraryLoader;
import com.netease.nrtc.base.PermissionUtil;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.compat.CompatManager;
import com.netease.nrtc.debug.Debugger;
import com.netease.nrtc.debug.Debuggers;
import com.netease.nrtc.engine.rawapi.EngineConfig;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.internal.AutoSettings;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.FunctionServer;
import com.netease.nrtc.monitor.MonitorService;
import com.netease.nrtc.monitor.statistics.ClientStatistics;
import com.netease.nrtc.monitor.statistics.SdkInfoStats;
import com.netease.nrtc.monitor.statistics.SessionStatsReport;
import com.netease.nrtc.profile.Profiler;
import com.netease.nrtc.rec.RecordEngine;
import com.netease.nrtc.reporter.crash.CrashHandler;
import com.netease.nrtc.reporter.deviceinfo.DeviceInfoReporter;
import com.netease.nrtc.reporter.event.EventReporter;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioConfigStats;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.AudioStats;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.stats.RemoteClientStats;
import com.netease.nrtc.stats.VideoJitterStats;
import com.netease.nrtc.utility.AddressUtils;
import com.netease.nrtc.utility.OrientationListener;
import com.netease.nrtc.utility.SharedConfig;
import com.netease.nrtc.utility.SystemUtils;
import com.netease.nrtc.utility.device.DeviceInfo;
import com.netease.nrtc.utility.events.EventSource;
import com.netease.nrtc.utility.observer.ObserverHub;
import com.netease.nrtc.video.VideoSource;
import com.netease.nrtc.video.engine.RemoteVideoStats;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineSink;
import com.netease.nrtc.video.engine.VideoModule;
import com.netease.nrtc.video.engine.VideoSize;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEventListener;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RTC音视频通话引擎
 */

@SuppressWarnings("unused")
public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink, RecordEngine.Listener, RecordEngine.Callback, EventSource.Listener, ObserverHub.Observer, VideoEngineSink, VoiceEventListener, AudioDeviceManager.AudioDeviceListener {

    private StatusHolder configHelper = new StatusHolder();
    private AtomicInteger engineState = new AtomicInteger(1);
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private AtomicBoolean connected = new AtomicBoolean(false);
    private AtomicInteger joinCounter = new AtomicInteger(0);
    private AtomicBoolean isDestroyed = new AtomicBoolean(false);
    private Handler mainHandler;
    private IRtcEventHandler eventHandler;
    private volatile boolean engineStarted;
    private RtcConfig config;
    private NEMediaEngine mediaEngine;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private RecordEngine recordManager;
    private int activeChannelIndex = -1;
    private boolean channelJoined = false;
    private volatile boolean audioSubscribed;
    private boolean deviceOpened = false;
    private boolean isPublishing;
    private boolean isMuted = false;
    private boolean isFirstFrameRendered;
    private int clientRole;
    private String appTag = "";
    private int audioRecordingSource;
    private volatile int maxSubscribeCount = 0;
    private AtomicInteger lastAudioDeviceId = new AtomicInteger(-1);
    private int connectState;
    private int audioPublishMode = 2;
    private int audioFrameMode = 1;
    private volatile SparseArray<ClientStatistics> remoteStats = new SparseArray<>(3);
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * Concurrent map because the stats listener walks its values.
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    /**
     * Also serves as the lock for walking the list in the stats report, so the reference must stay
     * final.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList(3);
    private int[] sessionIds;
    private long[] speakerUids;
    private EglContextWrapper eglContext;
    private boolean dumpEnabled;
    private String logDir;
    private AudioDeviceManager audioDeviceManager;
    private OrientationListener orientationListener;
    private Map<Long, RemoteUser> remoteUsers;
    private Map<Long, RemoteUser> localCache;
    private DeviceInfo deviceInfo;
    private VideoSource videoEngineListener;
    private AudioEffectLoader audioEffectLoader;

    /**
     * Null in low-energy mode, where no monitor is created.
     */
    private final CallMonitor monitor;
    private Debugger debugger;

    private int qosGrayScaleType1 = 1;
    private int arqMode = 2;
    private int audioRouteMode = 1;
    private int qosGrayScaleType4 = 3;
    private int qosState;
    private int audioDecodeMode;
    private int audioProfile;
    private boolean autoSubscribe = true;
    private boolean autoPublish = true;

    private int audioSpecialCodec;
    private int audioCodec = 3;
    private int bweMode = 1;
    private int activeAudioMode = 0;

    private int highResCount = 1;
    private int cameraMode = 1;
    private int audioMode = 2;


    /**
     * Returns null for an empty log dir. The mkdirs result is not checked, so the path is returned
     * even if the directory could not be created.
     */
    private String createAudioDumpDir(String logDir) {
        if (TextUtils.isEmpty(logDir)) {
            return null;
        }

        File audioDumpDir = new File(logDir, "audio_dump");
        if (!audioDumpDir.exists()) {
            audioDumpDir.mkdirs();
        }

        return audioDumpDir.getAbsolutePath();
    }

    private void notifyAudioDeviceChanged(final int deviceID, final int reason, Set<Integer> devices, final boolean preempted) {
        CompatManager.a(deviceID);
        if (voiceEngine != null) {
            voiceEngine.a(deviceID, reason);
        }
        // The handler is captured when the event is posted, and the callback runs on the main
        // looper.
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioDeviceChanged(deviceID, devices, preempted);
            }
        });
    }

    private void updateWakeLocks(boolean enable) {
        // Both locks change only when PermissionUtil.g passes for the application context;
        // otherwise enabling and disabling are both no-ops.
        if (PermissionUtil.g(EngineFlags.a)) {
            updateWifiLock(enable);
            updatePartialWakeLock(enable);
        }
    }

    /**
     * The lock is not reference counted, so one release undoes any number of acquires. It is taken
     * without a timeout and stays held until updateWakeLocks(false). It is created once and
     * dropped on release, so the next enable builds a fresh lock.
     */
    @SuppressLint("WakelockTimeout")
    private void updatePartialWakeLock(boolean enable) {
        Trace.a("RtcEngineImpl", (enable ? "acquire" : "release") + " partial wake lock");
        if (enable) {
            PowerManager pMgr = (PowerManager) EngineFlags.a.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null && pMgr != null) {
                wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.netease.nrtc::wakeLock");
                wakeLock.setReferenceCounted(false);
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * The Wi-Fi lock is acquired only when the supplicant state maps to OBTAINING_IPADDR or
     * CONNECTED. With no connection info, or in any other state, it is created but not held. It is
     * not reference counted, and release also clears the field.
     */
    private void updateWifiLock(boolean enable) {
        Trace.a("RtcEngineImpl", (enable ? "acquire" : "release") + " high performance wifi lock");
        if (enable) {
            WifiManager ws = (WifiManager) EngineFlags.a.getSystemService(Context.WIFI_SERVICE);
            if (ws != null) {
                wifiLock = ws.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.netease.nrtc::wifiLock");
                wifiLock.setReferenceCounted(false);
                if (!wifiLock.isHeld()) {
                    WifiInfo fi = ws.getConnectionInfo();
                    if (fi != null) {
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(fi.getSupplicantState());
                        if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR || state == NetworkInfo.DetailedState.CONNECTED) {
                            wifiLock.acquire();
                        }
                    }
                }
            }
        } else {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        }
    }


    private void configureTrace() {
        Trace.a();
        if (!(SystemUtils.a(EngineFlags.a) || SystemUtils.a()) || SystemUtils.c(EngineFlags.a)) {
            // the same trace filter is applied either way
        }
        Trace.nativeSetTraceFilter(3);

        // The log directory is created if absent, and the SDK log is written to nrtc_sdk.log
        // inside it.
        if (!StringUtils.a((CharSequence) logDir)) {
            File logFile = new File(logDir);
            if (!logFile.exists()) {
                logFile.mkdirs();
            }
            Trace.nativeSetTraceFile(new File(logDir, "nrtc_sdk.log").getAbsolutePath(), false);
        }

    }

    private static volatile int deviceModel;


    private final CallMonitor.StatsCallback statsListener = new CallMonitor.StatsCallback() {

        private HashSet<Long> subscribedUids = new HashSet<>();

        @Override
        public boolean a() {
            return started.get();
        }

        @Override
        public void a(final SessionStats stats) {
            final int sessionState = stats.sessionState;
            // For state 0, each simulcast layer's encoded bitrate, frame rate and skip rate are
            // pushed into the media engine before the event is posted.
            if (sessionState == 0) {
                for (SessionStats.SimulcastVideo simulcastVideo : stats.simulcastVideos) {
                    mediaEngine.b(simulcastVideo.txVideoEncodedBitrate, simulcastVideo.videoType,
                            simulcastVideo.txVideoEncodedFrameRate, simulcastVideo.txVideoSkipFrameRate);
                }
            }
            postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    // States 0 and 2 report stats and state 1 reports leaving the channel. Any
                    // other value is dropped without a callback.
                    switch (sessionState) {
                        case 0:
                        case 2:
                            handler.onSessionStats(stats);
                            break;
                        case 1:
                            handler.onLeaveChannel(stats);
                            break;
                    }
                }
            });
        }

        @Override
        public void a(SdkInfoStats.Builder hwSDKInfo) {
            hwSDKInfo.a(audioPublishMode);
        }

        @Override
        public void a(SessionStatsReport.Builder sessionStats) {
            AudioConfigStats audioConfigStats;
            AudioStats audioStats;
            if (voiceEngine != null) {
                audioConfigStats = voiceEngine.m();
                audioStats = voiceEngine.n();
            } else {
                audioConfigStats = AudioConfigStats.obtain();
                audioStats = AudioStats.obtain();
            }
            SessionInfo sessionInfo;
            NetStatInfo netInfo;
            long val1;
            long val2;
            if (mediaEngine != null) {
                sessionInfo = mediaEngine.g();
                netInfo = mediaEngine.h();
                val1 = mediaEngine.f();
                val2 = mediaEngine.e();
            } else {
                sessionInfo = SessionInfo.obtain();
                netInfo = NetStatInfo.obtain();
                val1 = 0;
                val2 = 0;
            }
            VideoSize localVideoSize = videoEngine.e(0);

            String videoCodec = videoEngine.n();
            Profiler.b().d(videoCodec);
            sessionStats.a(netInfo.e())
                    .d(netInfo.e(), (int) netInfo.f())
                    .c(frameRate)
                    .d((long) maxBitrate)
                    .a(videoQuality, localVideoSize.c, videoCodec)
                    .a(audioStats.c(), netInfo.h(), audioStats.d())
                    .b(audioStats.e())
                    .d(netInfo.g())
                    .a(audioStats.a(), audioStats.b())
                    .a(netInfo.i(), netInfo.j(), netInfo.k(), netInfo.l(), netInfo.m(), netInfo.n())
                    .b(netInfo.o(), netInfo.p(), netInfo.q())
                    .b(netInfo.r(), netInfo.s())
                    .e(netInfo.t())
                    .f(netInfo.v())
                    .g(netInfo.w())
                    .b(val1).c(val2)
                    .h(netInfo.a())
                    .i(netInfo.d())
                    .j(netInfo.b())
                    .k(netInfo.c());

            // Live is true only when both liveMode and serverLiveRecord are set, and only then is
            // anchorName sent as the push URL. Otherwise the push URL is an empty string.
            sessionStats.a().setTurnIp(sessionInfo.a())
                    .setProxyIp(sessionInfo.b())
                    .setLive(liveMode && serverLiveRecord)
                    .setMeeting(serverLiveRecord)
                    .setChannelId(config.channel)
                    .setAudioJBStrategy(audioJitterBufferStrategy)
                    .setQosGrayScaleType1(qosGrayScaleType1)
                    .setQosGrayScaleType2(arqMode)
                    .setQosGrayScaleType3(audioRouteMode)
                    .setQosGrayScaleType4(qosGrayScaleType4)
                    .setUid(config.userId)
                    .setConnectState(connectState)
                    .setPushUrl(liveMode && serverLiveRecord ? anchorName : "")
                    .setPeerToPeer(deviceOpened)
                    .setApmAecDelay(audioConfigStats.a())
                    .setApmAecNonlinear(audioConfigStats.b())
                    .setApmAecType(audioConfigStats.c())
                    .setApmAecCompressLevel(audioConfigStats.d())
                    .setApmNsType(audioConfigStats.e())
                    .setApmNsLevel(audioConfigStats.f())
                    .setLocalSimulcastModel(netInfo.u());

            // The list is locked for the whole walk, so code that synchronizes on it cannot change
            // it partway through the report.
            synchronized (remoteSubscribeList) {
                for (RemoteSubscribeLocalInfo remoteSubscribeLocalInfo : remoteSubscribeList) {
                    int sessionId = remoteSubscribeLocalInfo.a();
                    VideoSize videoSize = videoEngine.e(sessionId);
                    sessionStats.a(sessionId, netInfo.a(sessionId), netInfo.d(sessionId), netInfo.e(sessionId),
                            netInfo.f(sessionId), netInfo.b(sessionId), netInfo.c(sessionId),
                            getStatistics(sessionId).b,
                            getStatistics(sessionId).a, netInfo.g(sessionId),
                            netInfo.h(sessionId), netInfo.i(sessionId), videoSize.a, videoSize.b,
                            netInfo.j(sessionId), netInfo.k(sessionId), netInfo.l(sessionId), netInfo.m(sessionId));
                    EncodeStatInfo encodeStatInfo = videoEngine.g(sessionId);
                    if (encodeStatInfo == null) {
                        encodeStatInfo = EncodeStatInfo.obtain();
                    }
                    sessionStats.a(sessionId, netInfo.a(sessionId));
                    sessionStats.a(sessionId, encodeStatInfo.a(), encodeStatInfo.b(), encodeStatInfo.f(),
                            encodeStatInfo.d(), encodeStatInfo.e(),
                            encodeStatInfo.g(),
                            encodeStatInfo.c());
                    // Recycled on both paths, whether it came from the video engine or from the
                    // obtain() fallback.
                    encodeStatInfo.recycle();
                }
            }

            // These objects came either from the engines or from obtain() pools and are all
            // returned here. This must stay after the subscribe loop, which still reads netInfo.
            audioConfigStats.recycle();
            audioStats.recycle();
            netInfo.recycle();
            sessionInfo.recycle();

            for (Long uid : remoteUsers.keySet()) {
                // The local user is skipped; only remote users get per-user stats.
                if (uid != config.userId) {
                    RemoteClientStats remoteClientStats = null;
                    VideoJitterStats videoJitterStats = null;
                    RemoteVideoStats remoteVideoModifyStats = null;
                    DecodeStatInfo decodeStatInfo = null;
                    if (videoEngine != null && mediaEngine != null) {
                        remoteVideoModifyStats = videoEngine.j(uid);
                        decodeStatInfo = videoEngine.k(uid);
                        remoteClientStats = mediaEngine.a(uid);
                        videoJitterStats = mediaEngine.b(uid);
                    }
                    // Missing stats fall back to empty pooled or new objects, so the builder chain
                    // below never receives null.
                    if (remoteClientStats == null) {
                        remoteClientStats = RemoteClientStats.obtain();
                    }
                    if (videoJitterStats == null) {
                        videoJitterStats = VideoJitterStats.obtain();
                    }
                    if (remoteVideoModifyStats == null) {
                        remoteVideoModifyStats = new RemoteVideoStats();
                    }
                    if (decodeStatInfo == null) {
                        decodeStatInfo = DecodeStatInfo.obtain();
                    }

                    // -1 marks the stuck metrics as not applicable for a user whose video is not
                    // ready, rather than reporting 0 stalls.
                    if (!isRemoteVideoReady(uid)) {
                        remoteVideoModifyStats.f = -1;
                        videoJitterStats.setVideoStuckTimes(-1);
                    }

                    sessionStats.a(uid, remoteClientStats.a(), remoteClientStats.b())
                            .a(uid, (int) videoJitterStats.a())
                            .a(uid, remoteClientStats.getNetworkReorderDistribution(), remoteClientStats.m(), remoteClientStats.n())
                            .a(uid, remoteVideoModifyStats.d, remoteVideoModifyStats.e, remoteVideoModifyStats.c)
                            .b(uid, decodeStatInfo.c(), decodeStatInfo.a(), decodeStatInfo.b())
                            .b(uid, videoJitterStats.c(), videoJitterStats.b())
                            .a(uid, remoteClientStats.c(), (int) remoteClientStats.d())
                            .a(uid, remoteClientStats.g(), remoteClientStats.h(), remoteClientStats.i(), remoteClientStats.j())
                            .b(uid, remoteClientStats.e(), remoteClientStats.f())
                            .c(uid, (int) videoJitterStats.d())
                            .b(uid, remoteVideoModifyStats.f)
                            .c(uid, remoteClientStats.k(), remoteClientStats.l());
                    remoteClientStats.recycle();
                    videoJitterStats.recycle();
                    decodeStatInfo.recycle();
                }
            }
        }

        @Override
        public int a(final long[] uids) {
            return voiceEngine != null ? voiceEngine.a(uids) : 0;
        }

        @Override
        public HashSet<Long> b() {
            // The same set instance is cleared and refilled on every call. A caller holding an
            // earlier result sees it change, so it must copy the set if it needs it after the next
            // call.
            subscribedUids.clear();
            for (RemoteSubscription subscription : peerSessions.values()) {
                if (subscription.c()) {
                    subscribedUids.add(subscription.a());
                }
            }
            return subscribedUids;
        }

        @Override
        public AudioRxInfo a(long uid) {
            AudioRxInfo audioRxInfo;
            if (mediaEngine != null) {
                audioRxInfo = mediaEngine.c(uid);
                // -1 marks audio stalls as not applicable while audio is unsubscribed.
                if (!audioSubscribed) {
                    audioRxInfo.setStuckTimeInterval(-1);
                }
            } else {
                audioRxInfo = AudioRxInfo.obtain();
            }
            return audioRxInfo;
        }

        @Override
        public AVSyncStat b(long uid) {
            return mediaEngine != null ? mediaEngine.d(uid) : AVSyncStat.obtain();
        }

        @Override
        public RemoteVideoStats c(long uid) {
            RemoteVideoStats remoteVideoModifyStats = videoEngine.j(uid);
            return remoteVideoModifyStats != null ? remoteVideoModifyStats : new RemoteVideoStats();
        }

        @Override
        public void a(Callbacks.LongCallback videoStatsCollector, boolean oneWay) {
            for (Long uid : remoteUsers.keySet()) {
                // With oneWay set the local user is skipped; otherwise every user, including self,
                // is collected.
                if (oneWay && uid == config.userId) {
                    continue;
                }
                videoStatsCollector.a(uid);
            }
        }

        @Override
        public boolean c() {
            return engineStarted;
        }
    };
    private int audioJitterBufferStrategy = 2;
    private String cdnUrl;
    private String anchorName;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private int serverRecordMode;
    private boolean serverRecordSpeaker;
    private boolean serverLiveRecord;
    private boolean liveMode;
    private int encryptType;
    private int videoQuality;
    private int frameRate;
    private int maxBitrate;
    private int maxBitrateStrategy;
    private int videoPreviewQuality;
    private int resolutionLimit;
    private int captureOrientation;
    private int defaultRotation;
    private int fixedCropRatio;
    private int rotationFixedOffset;
    private boolean audienceRole;
    private boolean audioExternalCapture;
    private boolean audioCallProximity;
    private boolean audioHighQuality;
    private boolean audioEnabled;
    private boolean audioMixingEnabled;
    private boolean autoVideoEnabled;
    private boolean isStatsEnabled;
    private AutoSettings autoSettings = new AutoSettings();
    private boolean videoFpsReported;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private RtcLiveCompositingLayout liveCompositingLayout;


    /**
     * Captures the handler when the task is built. A null handler makes run a no-op, so callers
     * can post without checking it.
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

    private void loadNativeLibrary() throws Error {
        LibraryLoader.a("nrtc_sdk");
        checkNativeVersion();
    }

    /**
     * Throws Error, not Exception, when the Java side and the loaded native library report
     * different build codes, so the engine never runs against a mismatched library.
     */
    private void checkNativeVersion() throws Error {
        int builtVersion = IRtcEngine.versionCode();
        int currentVersion = NativeVersion.nativeBuildVersionCode();
        if (builtVersion != currentVersion) {
            throw new Error("native lib version wrong!!!");
        } else {
            Log.d("RtcEngineImpl", "check nrtc_sdk.so ok");
        }
    }

    public RtcEngineImpl(Context context, String appKey, String logDir, EngineConfig engineConfig, IRtcEventHandler handler) throws Exception {
        if (!DeviceUtil.c()) {
            throw new RuntimeException("Require sdk level 16 or higher!");
        }

        Checks.a(context != null, "Context is null!");
        Checks.a(handler != null, "Handler is null!");
        Checks.a(StringUtils.b(logDir), "Log dir is empty!");
        Checks.a(StringUtils.b(appKey), "App key is empty!");
        Checks.a(engineConfig != null, "EngineConfig  is null!");
        // The native library is loaded and version-checked before any native Trace or engine call
        // below can be reached.
        loadNativeLibrary();
        // Must run before configureTrace, initMediaModules, updateWakeLocks and the low-energy
        // branch below, since all of them read the EngineFlags fields set here.
        storeGlobalConfig(context, appKey, engineConfig.isLowEnergy(), engineConfig.getOsType());
        mainHandler = new Handler(Looper.getMainLooper());
        this.eventHandler = handler;
        this.logDir = logDir;
        configureTrace();
        SystemUtils.f(EngineFlags.a);
        SystemUtils.e(EngineFlags.a);
        AddressUtils.a();
        resetState();
        started.set(false);

        // The stats listener iterates remoteUsers. ConcurrentHashMap iteration never throws
        // ConcurrentModificationException while entries change.
        remoteUsers = new ConcurrentHashMap<>();
        localCache = new ConcurrentHashMap<>();

        // These are defaults. Each is replaced only when the matching address in engineConfig
        // passes AddressUtils.a. roomServer and functionServer have no local default and are
        // pushed only when given.
        String compatServer = "https://lbs.rtc.example/cc/v2";
        String statisticsServer = "http://statistic.rtc.example/statistic/realtime/sdkinfo";


        RtcServerAddresses rtcAddresses = engineConfig.getServerAddresses();
        if (rtcAddresses != null) {
            Trace.a("RtcEngineImpl", rtcAddresses.toString());
            if (AddressUtils.a(rtcAddresses.roomServer)) {
                RoomServerConfig.a(rtcAddresses.roomServer);
            }
            if (AddressUtils.a(rtcAddresses.statisticsServer)) {
                statisticsServer = rtcAddresses.statisticsServer;
            }
            if (AddressUtils.a(rtcAddresses.functionServer)) {
                FunctionServer.a(rtcAddresses.functionServer);
            }
            if (AddressUtils.a(rtcAddresses.compatServer)) {
                compatServer = rtcAddresses.compatServer;
            }
        }
        // Receives compatServer only after the override block, so it sees a caller-supplied
        // address whenever one was accepted.
        CompatManager.a(EngineFlags.a, compatServer);
        CompatManager.a(false, EngineFlags.h);
        VideoModule.a();
        initMediaModules();
        ObserverHub.a().a(this);
        // Needs EngineFlags.a, so it must come after storeGlobalConfig.
        updateWakeLocks(true);
        audioDeviceManager = AudioDeviceManager.a(EngineFlags.a);
        // Orientation changes are forwarded to updateOrientation, with mainHandler handed to the
        // listener.
        orientationListener = new OrientationListener(context, mainHandler) {
            @Override
            public void a(int orientation) {
                updateOrientation(orientation);
            }
        };
        boolean enableCrashCatcher = SharedConfig.b(context);
        if (enableCrashCatcher) {
            CrashHandler.a(context, this.logDir);
        }
        Trace.a("RtcEngineImpl", "enableCrashCatch from share: " + enableCrashCatcher);

        // In low-energy mode no CallMonitor exists and statsListener is never handed out. Instead
        // a VideoSource feeds per-session encode stats through updateVideoEncodeStats. monitor is
        // final, so both branches must assign it.
        if (!EngineFlags.f) {
            monitor = new CallMonitor(appKey, statisticsServer, statsListener);
        } else {
            monitor = null;
            this.videoEngineListener = new VideoSource((Set<Integer> sessionId) -> updateVideoEncodeStats(sessionId));
        }

        deviceInfo = DeviceInfo.a(this.logDir);
        initSharedEglContext();
        initAudioEffect();
        EventReporter.a().b();
        DeviceInfoReporter.a();
        debugger = Debuggers.a();
    }

    /**
     * Each listed session reports encoder stats. A missing EncodeStatInfo is replaced by an empty
     * pooled one, which is recycled after use.
     */
    private void updateVideoEncodeStats(Set<Integer> encodeSessionsId) {
        for (int sessionId : encodeSessionsId) {
            EncodeStatInfo encodeStatInfo = videoEngine.g(sessionId);
            if (encodeStatInfo == null) {
                encodeStatInfo = EncodeStatInfo.obtain();
            }
            mediaEngine.b(videoEngineListener.a(sessionId), sessionId, encodeStatInfo.a(), encodeStatInfo.b());
            encodeStatInfo.recycle();
        }
    }

    private void storeGlobalConfig(Context context, String appKey, boolean isLowEnergy, int osType) {
        // The application context is kept rather than the caller's, so this static field does not
        // keep an Activity alive for the life of the process.
        EngineFlags.a = context.getApplicationContext();
        EngineFlags.c = appKey;
        EngineFlags.e = false;
        // elapsedRealtime is monotonic and keeps counting through sleep, so the baseline is
        // unaffected by wall-clock changes.
        EngineFlags.b = SystemClock.elapsedRealtime();
        // Field initializers run before the constructor body, and nothing before this call assigns
        // maxSubscribeCount, so this always stores 0 when reached from the constructor.
        EngineFlags.h = maxSubscribeCount;
        EngineFlags.f = isLowEnergy;
        EngineFlags.i = osType;
    }

    /**
     * A net or voice engine failure aborts construction with RuntimeException. The video engine
     * check's result is ignored, so a video failure does not stop construction. MonitorService
     * starts only after the net engine check passes.
     */
    private void initMediaModules() throws RuntimeException {
        mediaEngine = new NEMediaEngine(this);
        voiceEngine = new VoiceEngine(EngineFlags.a, this, this, createAudioDumpDir(logDir));
        videoEngine = new VideoEngine(EngineFlags.a, this, this);
        recordManager = RecordEngineFactory.a();
        if (!Checks.a(mediaEngine.b(), "RtcEngineImpl", "net#init")) {
            throw new RuntimeException("net engine init error");
        }
        MonitorService.a().b();
        if (!Checks.a(voiceEngine.a(), "RtcEngineImpl", "voe#create")) {
            throw new RuntimeException("voe create error");
        }
        if (videoEngine != null) {
            Checks.a(videoEngine.b(), "RtcEngineImpl", "vie#create");
        }
    }

}
