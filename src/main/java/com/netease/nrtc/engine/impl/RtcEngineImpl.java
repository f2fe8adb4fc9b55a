/*
 * Implements the real-time audio and video call engine that an app drives through IRtcEngine. The
 * constructor loads and version-checks the native library, fills the static EngineFlags, builds
 * the media (network), voice, video and record engines, and registers this object as the sink for
 * the media, voice and video engines. joinChannel moves engineState from 1 to 2 to 3, and
 * leaveChannel moves it from 3 to 4 and back to 1; many public and callback methods act only in
 * state 3, and started marks that handleConnected has set up the connection. Media engine
 * callbacks are moved onto a worker with Dispatcher.runOnWorker, and app events are posted to the
 * main looper as EventDispatchTask objects. Remote users, per-peer video subscriptions and the
 * local streams that peers subscribe to live in remoteUsers, peerSessions and remoteSubscribeList,
 * which the publish, subscribe and statistics paths all read.
 */
package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import com.netease.nrtc.base.Callbacks;
import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.DeviceUtil;
import com.netease.nrtc.base.LibraryLoader;
import com.netease.nrtc.base.PermissionUtil;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.base.digest.HashUtil;
import com.netease.nrtc.base.handler.HandlerUtils;
import com.netease.nrtc.base.thread.Dispatcher;
import com.netease.nrtc.compat.CompatConfig;
import com.netease.nrtc.compat.CompatManager;
import com.netease.nrtc.config.ConfigCenter;
import com.netease.nrtc.config.ConfigKey;
import com.netease.nrtc.config.ConfigSnapshot;
import com.netease.nrtc.debug.Debugger;
import com.netease.nrtc.debug.DebuggerFactory;
import com.netease.nrtc.debug.Debuggers;
import com.netease.nrtc.engine.rawapi.EngineConfig;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcAgcConfig;
import com.netease.nrtc.engine.rawapi.RtcAgcMode;
import com.netease.nrtc.engine.rawapi.RtcAudioCodec;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.internal.AutoSettings;
import com.netease.nrtc.internal.ClientSocks5Info;
import com.netease.nrtc.internal.ConnectFlags;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginExtraConfig;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.NetTypes;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.ApiCounter;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.FeatureMonitor;
import com.netease.nrtc.monitor.FunctionServer;
import com.netease.nrtc.monitor.MonitorService;
import com.netease.nrtc.monitor.StatsEvent;
import com.netease.nrtc.monitor.statistics.ClientStatistics;
import com.netease.nrtc.monitor.statistics.SdkInfoStats;
import com.netease.nrtc.monitor.statistics.SessionStatsReport;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.profile.Profiler;
import com.netease.nrtc.rec.RecordEngine;
import com.netease.nrtc.reporter.Reporter;
import com.netease.nrtc.reporter.crash.CrashHandler;
import com.netease.nrtc.reporter.deviceinfo.DeviceInfoReporter;
import com.netease.nrtc.reporter.dump.DumpUploader;
import com.netease.nrtc.reporter.event.EventReporter;
import com.netease.nrtc.reporter.event.ReportCenter;
import com.netease.nrtc.reporter.event.ReportEvent;
import com.netease.nrtc.reporter.login.LoginReport;
import com.netease.nrtc.reporter.login.LoginReporter;
import com.netease.nrtc.reporter.timeout.TimeoutReporter;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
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
import com.netease.nrtc.utility.BackgroundExecutor;
import com.netease.nrtc.utility.ConfigValidator;
import com.netease.nrtc.utility.CrashCatcher;
import com.netease.nrtc.utility.HardwareCheck;
import com.netease.nrtc.utility.OrientationListener;
import com.netease.nrtc.utility.RtcUtils;
import com.netease.nrtc.utility.SdkEnvironment;
import com.netease.nrtc.utility.SharedConfig;
import com.netease.nrtc.utility.SystemUtils;
import com.netease.nrtc.utility.VideoStateWatcher;
import com.netease.nrtc.utility.adapt.AdaptController;
import com.netease.nrtc.utility.audio.AudioPolicy;
import com.netease.nrtc.utility.common.Options;
import com.netease.nrtc.utility.config.ConfigReader;
import com.netease.nrtc.utility.device.DeviceInfo;
import com.netease.nrtc.utility.events.EventSource;
import com.netease.nrtc.utility.net.NetworkMonitor;
import com.netease.nrtc.utility.net.TelephonyUtil;
import com.netease.nrtc.utility.observer.ObserverHub;
import com.netease.nrtc.utility.status.StatusMonitor;
import com.netease.nrtc.utility.video.VideoProfileManager;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.VideoSource;
import com.netease.nrtc.video.core.CodecSettings;
import com.netease.nrtc.video.core.ResolutionUtil;
import com.netease.nrtc.video.core.VideoCapability;
import com.netease.nrtc.video.core.VideoProfiles;
import com.netease.nrtc.video.engine.RemoteVideoStats;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineSink;
import com.netease.nrtc.video.engine.VideoModule;
import com.netease.nrtc.video.engine.VideoSize;
import com.netease.nrtc.video.profile.VideoQuality;
import com.netease.nrtc.video.profile.VideoSizeTable;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.voice.AudioMixing;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEventListener;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.nrtc.voice.params.VoiceSendConfig;
import com.netease.nrtc.voice.session.VoiceSessionFactory;
import org.json.JSONObject;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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

    /**
     * Holds the limitVideoQuality of the current RtcConfig, set in applyConfig.
     * computeDecodeResolution asks it for the privileged decode resolution, and
     * currentPublishProfile asks it for the maximum encode resolution.
     */
    private StatusHolder configHelper = new StatusHolder();
    /**
     * Engine life cycle: 1 is idle, 2 is while joinChannel runs, 3 is in a channel, and 4 is while
     * leaveChannel tears down. The moves into 2 and 4 use compareAndSet, so a second join or leave
     * in the wrong state returns -1 instead of running twice. setAutoPublish and
     * setLocalVideoSimulcastModel need state 1, and most runtime calls need 3.
     */
    private AtomicInteger engineState = new AtomicInteger(1);
    /**
     * True from the first handleConnected of a session until leaveChannel; the compareAndSet there
     * makes connection setup run once per session. While it is false, joining users are queued in
     * peopleJoinInfos and media data callbacks are dropped. leaveChannel only stops voice and logs
     * out when it was true.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set to the return value of mediaEngine.login in connectMediaEngine, and joinChannel uses it
     * as its success flag. handleLoginResult consumes it with compareAndSet(true, false), so only
     * the first login result of a join is treated and reported as the join result.
     */
    private AtomicBoolean loginPending = new AtomicBoolean(false);
    /**
     * Set to the return value of mediaEngine.relogin in tryRelogin. handleLoginResult consumes it
     * and then treats that result as a reconnect. While it is true, handleServerDisconnect posts
     * no disconnect event to the app.
     */
    private AtomicBoolean reloginPending = new AtomicBoolean(false);
    /**
     * 登录次数统计
     */
    private AtomicInteger reloginCount = new AtomicInteger(0);
    /**
     * Set by tryRelogin when a relogin was wanted but needsLogin was false. A later 101 login
     * result with this flag set makes handleLoginResult try a relogin again. A 200 result or a
     * real relogin attempt clears it.
     */
    private AtomicBoolean reconnectPending = new AtomicBoolean(false);
    /**
     * Handler on the main looper. Every EventDispatchTask, plus the orientation and remote-video
     * updates, is posted here, so app callbacks run on the main thread.
     */
    private Handler mainHandler;
    /**
     * App callback target. Each EventDispatchTask captures the value current when the task is
     * created, and dispose sets this field to null, so tasks created after that dispatch nothing.
     */
    private IRtcEventHandler eventHandler;
    /**
     * True only after publishVideoInternal succeeds. It goes back to false after stopVideoPublish
     * succeeds or clearCaches runs. It is volatile; the monitor reads it through statsListener,
     * and updatePublishStatus and afterLogin use it to decide whether to publish or unpublish.
     */
    private volatile boolean videoPublished;
    /**
     * RtcConfig of the current or last join, stored by applyConfig. It is null until the first
     * join, and paths that read config.userId or config.channel assume a join has stored it.
     */
    private RtcConfig config;
    private NEMediaEngine mediaEngine;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private RecordEngine recordManager;
    /**
     * Last angle passed to videoEngine.setOrientation; -1 means none has been sent yet.
     */
    private int orientationDegrees = -1;
    //视频是否开启
    private boolean videoEnabled = false;
    /**
     * Updated by onSubscribeAudioResult and onUnsubscribeAudioResult, but only when their result
     * is 0. startAVRecording accepts a remote uid without a video subscription only while this is
     * true. The statistics report a stuck time of -1 while it is false.
     */
    private volatile boolean audioSubscribed;
    /**
     * Reported as the peer-to-peer flag in the session statistics.
     */
    private boolean deviceOpened = false;
    /**
     * Sent as the publisher flag in the media engine config and in the profile info at join.
     */
    private boolean isPublishing;
    /**
     * Passed to videoEngine.configureChannel for every channel. selectDefaultCodecs resets it to
     * false at each join.
     */
    private boolean isMuted = false;
    private boolean isFirstFrameRendered;
    /**
     * Multi-mode user role. Role 1 together with audienceRole makes isSingleUserMultiMode true,
     * which blocks sending, mixing and effects. Before the engine runs, the role parameter only
     * stores the value; while running, the change goes through setRole.
     */
    private int clientRole;
    /**
     * Value from the last login result that carried a non-empty app tag. handlePublicIpChange
     * compares a reported public IP with it and tries a relogin when they differ.
     */
    private String appTag = "";
    /**
     * Audio source given to the record engine before recording. resetState sets it to 4, and
     * startAudioRecording(int) overwrites it.
     */
    private int audioRecordingSource;
    /**
     * Sent to the media engine in buildMediaConfig. It starts at 2, and setPublishFallbackOption
     * replaces it with any value while the engine is not running. The constructor copies the
     * initial value into EngineFlags.initialMaxSubscribeCount.
     */
    private int maxSubscribeCount = 2;
    /**
     * Audio device id given to voiceEngine.startSend: 2 when isAudioPublishing is true, 1
     * otherwise, and -1 after clearCaches.
     */
    private AtomicInteger lastAudioDeviceId = new AtomicInteger(-1);
    /**
     * Result code of the last login, for example 200 or 101. It is stored by handleLoginResult and
     * written into the session report.
     */
    private int connectState;
    /**
     * Video quality strategy sent to the media engine by pushEngineConfig. Values 1 and 2 make
     * isVideoChannelValid true, and value 3 forces publishMode to 0 in updateQosStrategy.
     */
    private int videoQualityStrategy = 2;
    /**
     * Codec type last reported by onVideoSenderCodecChanged. A change is pushed to the media
     * engine through pushEngineConfig.
     */
    private int videoSenderCodec = 1;
    /**
     * Bitrates per video type from the media engine's bitrate requests. getStatistics creates
     * entries on demand, and the session report reads them.
     */
    private volatile SparseArray<ClientStatistics> videoTypeStats = new SparseArray<>(3);
    /**
     * Users reported as joined before started became true. handleConnected replays each entry
     * through onPeopleJoined and then clears the map.
     */
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * Video subscription state per remote uid: the types the peer publishes and the type
     * subscribed here (-1 for none). updateSubscribeInfo creates entries, handleUserLeave removes
     * them and clearCaches empties the map at each join. The statistics callback and the result
     * callbacks read and write it.
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    /**
     * Local streams that remote peers currently subscribe to. Every access synchronizes on the
     * list itself; subscribe callbacks replace its contents while the statistics builder iterates
     * it.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList(3);
    /**
     * Reusable buffers for onReportSpeaker. They are replaced only when a report needs more room,
     * so they can be longer than the current report.
     */
    private int[] speakerValues;
    private long[] speakerUids;
    /**
     * Default shared EGL context created in initSharedEglContext. It is released and set to null
     * as soon as a different context is passed to updateSharedEGLContext.
     */
    private EglContextWrapper eglContext;
    private boolean dumpEnabled;
    private String logDir;
    /**
     * Obtained in the constructor, initialized per session in handleConnected, stopped in
     * leaveChannel and set to null by dispose.
     */
    private AudioDeviceManager audioDeviceManager;
    private OrientationListener orientationListener;
    /**
     * Users in the channel keyed by uid, including an entry for the local user that
     * handleConnected adds. Most loops over it skip config.userId; deleteVideoChannel and
     * stopVideoRendering with -1 do not.
     */
    private Map<Long, RemoteUser> remoteUsers;
    /**
     * Users that joined with energy level 0. Each is kept alongside its remoteUsers entry and
     * removed together with it.
     */
    private Map<Long, RemoteUser> lowEnergyUsers;
    private DeviceInfo deviceInfo;
    /**
     * Created only in low-energy mode, where it takes the monitor's place as the source of encode
     * statistics.
     */
    private VideoSource videoSource;
    private AudioEffectLoader audioEffectLoader;

    /**
     * Call statistics monitor. It is null when EngineFlags.lowEnergy was set at construction, so
     * every use checks for null first.
     */
    private final CallMonitor monitor;
    /**
     * Replaced by DebuggerFactory.create when the local encode-decode parameter is applied.
     * afterLogin applies it and leaveChannel resets it.
     */
    private Debugger debugger;

    /**
     * Quality-of-service values reported in the session statistics as gray-scale types 1 to 4;
     * arqMode fills type 2 and channelProfile fills type 3.
     */
    private int qosGrayScaleType1 = 1;
    /**
     * Retransmission mode. It starts at 2, applyConfig replaces it with ARQ_MODE from CompatConfig
     * when that key is present, and it is pushed to the media engine.
     */
    private int arqMode = 2;
    /**
     * Channel profile, 0 or 1, set by setChannelProfile before joining. Profile 1 together with
     * high-quality audio makes isAudioPublishing true.
     */
    private int channelProfile = 1;
    private int qosGrayScaleType4 = 3;
    /**
     * Default video codec from VideoProfiles.defaultCodec. selectDefaultCodecs chooses it for each
     * join, and buildMediaConfig sends it.
     */
    private int defaultVideoCodec;
    private int audioDecodeMode = 1;
    /**
     * Video codec index taken from the connect info. Index 5 makes isRemoteUserReady link the
     * video side as well.
     */
    private int videoCodecIndex;
    /**
     * Auto subscribe and auto publish flags in effect. updateQosStrategy takes them from
     * autoSettings in multi mode and sets both to true otherwise. Manual publish and subscribe
     * calls return -500 while the matching flag is on.
     */
    private boolean autoSubscribe = true;
    private boolean autoPublish = true;

    /**
     * Audio codec override; -1 means none. When set, handleConnected uses it instead of the
     * factory codec when choosing the encoder codec.
     */
    private int audioSpecialCodec;
    private int audioCodec = 3;
    /**
     * Bandwidth estimation mode; buildMediaConfig turns estimation on only for value 1.
     * applyConfig replaces it with BWE_MODE from CompatConfig when that key is present.
     */
    private int bweMode = 1;
    /**
     * Last connection type from onConnectionTypeChanged. Type 70 makes checkSubscribeState return
     * -1.
     */
    private int connectionType = 0;

    /**
     * highResCount, together with lowResCount, is read from the local encode-decode debug
     * parameter; highResCount and cameraMode are passed to the debugger in afterLogin.
     */
    private int highResCount = 1;
    private int cameraMode = 1;
    /**
     * Publish mode. Mode 0 publishes one stream and mode 1 adds a small type 2 stream. Any nonzero
     * mode raises resolutions below 3 to 3 in clampResolution.
     */
    private int publishMode = 2;


    /**
     * Returns null when logDir is empty; otherwise returns the path of an audio_dump directory
     * inside it. The path is returned whether or not mkdirs succeeds, so it may not exist.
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

    /**
     * Updates the compat manager and the voice engine on the calling thread, then posts the device
     * change to the app on the main thread.
     */
    private void notifyAudioDeviceChanged(final int deviceID, final int reason, Set<Integer> devices, final boolean preempted) {
        CompatManager.a(deviceID);
        if (voiceEngine != null) {
            voiceEngine.a(deviceID, reason);
        }
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioDeviceChanged(deviceID, devices, preempted);
            }
        });
    }

    /**
     * Acquires or releases the Wi-Fi lock and the partial wake lock together, but only when
     * PermissionUtil.g returns true for the app context; otherwise both are left as they are.
     */
    private void updateWakeLocks(boolean enable) {
        if (PermissionUtil.g(EngineFlags.appContext)) {
            updateWifiLock(enable);
            updatePartialWakeLock(enable);
        }
    }

    /**
     * The lock is not reference counted, so one release undoes any number of acquire calls. It is
     * created on the first enable and set to null after release, so the next enable makes a new
     * lock. acquire is skipped while the lock is already held.
     */
    @SuppressLint("WakelockTimeout")
    private void updatePartialWakeLock(boolean enable) {
        Trace.info("RtcEngineImpl", (enable ? "acquire" : "release") + " partial wake lock");
        if (enable) {
            PowerManager powerManager = (PowerManager) EngineFlags.appContext.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null && powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.netease.nrtc::wakeLock");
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
     * Each enable call creates a new high-performance Wi-Fi lock object. The lock is acquired only
     * while the supplicant state maps to obtaining an IP address or connected, so enabling while
     * Wi-Fi is off leaves it created but not held. Disabling releases the lock only if it is held
     * and then drops the reference.
     */
    private void updateWifiLock(boolean enable) {
        Trace.info("RtcEngineImpl", (enable ? "acquire" : "release") + " high performance wifi lock");
        if (enable) {
            WifiManager wifiManager = (WifiManager) EngineFlags.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.netease.nrtc::wifiLock");
                wifiLock.setReferenceCounted(false);
                if (!wifiLock.isHeld()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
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


    /**
     * Sets the native trace filter to level 3 in every case. When logDir is not empty, it also
     * creates the directory if needed and sends native tracing to the log file inside it. logDir
     * must be assigned before this runs.
     */
    private void configureTrace() {
        Trace.a();
        if (!(SystemUtils.a(EngineFlags.appContext) || SystemUtils.a()) || SystemUtils.c(EngineFlags.appContext)) {
            // the same trace filter is applied either way
        }
        Trace.nativeSetTraceFilter(3);

        if (!StringUtils.isEmpty(logDir)) {
            File logFile = new File(logDir);
            if (!logFile.exists()) {
                logFile.mkdirs();
            }
            Trace.nativeSetTraceFile(new File(logDir, "nrtc_sdk.log").getAbsolutePath(), false);
        }

    }

    /**
     * Protocol version agreed in handleConnected as the smaller of the local and remote versions.
     * It is static, so every engine instance shares it. startVoiceSend uses session parameter 80
     * for version 44, and handleConnected turns high-quality audio off below 24.
     */
    private static volatile int agreedProtocolVersion;


    /**
     * Callback through which the CallMonitor pulls data from this engine: whether a session is
     * active, per-session stats to forward, report contents and per-user receive figures. Its
     * methods read engine state without taking the engine lock.
     */
    private final CallMonitor.StatsCallback statsListener = new CallMonitor.StatsCallback() {

        // Reused by b(), which clears and refills it on each call. The caller gets the same set
        // instance every time, so it must not keep the set across calls.
        private HashSet<Long> subscribedUids = new HashSet<>();

        // Reports the started flag, so the session counts as active only after handleConnected.
        @Override
        public boolean a() {
            return started.get();
        }

        // For session state 0, each simulcast stream's encoded bitrate, frame rate and skip rate
        // go to the media engine first. Then a task is posted to the app: states 0 and 2 become
        // onSessionStats, state 1 becomes onLeaveChannel, and any other state posts a task that
        // calls nothing.
        @Override
        public void a(final SessionStats stats) {
            final int sessionState = stats.sessionState;
            if (sessionState == 0) {
                for (SessionStats.SimulcastVideo simulcastVideo : stats.simulcastVideos) {
                    mediaEngine.b(simulcastVideo.txVideoEncodedBitrate, simulcastVideo.videoType,
                            simulcastVideo.txVideoEncodedFrameRate, simulcastVideo.txVideoSkipFrameRate);
                }
            }
            postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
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

        // Adds the current video quality strategy to the SDK info report.
        @Override
        public void a(SdkInfoStats.Builder hwSDKInfo) {
            hwSDKInfo.a(videoQualityStrategy);
        }

        // Fills the session report from the voice, media and video engines. When the voice or
        // media engine is missing, empty pooled objects and zero counts are used instead, so the
        // report is still built. Pooled info objects are recycled once their values are copied
        // into the builder.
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
            long sentAudioFrames;
            long sentVideoBytes;
            if (mediaEngine != null) {
                sessionInfo = mediaEngine.g();
                netInfo = mediaEngine.h();
                sentAudioFrames = mediaEngine.f();
                sentVideoBytes = mediaEngine.e();
            } else {
                sessionInfo = SessionInfo.obtain();
                netInfo = NetStatInfo.obtain();
                sentAudioFrames = 0;
                sentVideoBytes = 0;
            }
            // The size of session 0 feeds the video quality entry of the report.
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
                    .b(sentAudioFrames).c(sentVideoBytes)
                    .h(netInfo.a())
                    .i(netInfo.d())
                    .j(netInfo.b())
                    .k(netInfo.c());

            // The report is marked live only when live mode and server live recording are both on.
            // The push URL is included only in that case; otherwise it is an empty string.
            sessionStats.a().setTurnIp(sessionInfo.a())
                    .setProxyIp(sessionInfo.b())
                    .setLive(liveMode && serverLiveRecord)
                    .setMeeting(serverLiveRecord)
                    .setChannelId(config.channel)
                    .setAudioJBStrategy(audioJitterType)
                    .setQosGrayScaleType1(qosGrayScaleType1)
                    .setQosGrayScaleType2(arqMode)
                    .setQosGrayScaleType3(channelProfile)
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

            // Walks the subscribed local streams under the list lock. Each session id selects that
            // stream's network, bitrate and encoder figures.
            synchronized (remoteSubscribeList) {
                for (RemoteSubscribeLocalInfo remoteSubscribeLocalInfo : remoteSubscribeList) {
                    int sessionId = remoteSubscribeLocalInfo.a();
                    VideoSize videoSize = videoEngine.e(sessionId);
                    sessionStats.a(sessionId, netInfo.a(sessionId), netInfo.d(sessionId), netInfo.e(sessionId),
                            netInfo.f(sessionId), netInfo.b(sessionId), netInfo.c(sessionId),
                            getStatistics(sessionId).lowBitrate,
                            getStatistics(sessionId).bitrate, netInfo.g(sessionId),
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
                    // Recycled here whether it came from the video engine or was obtained fresh
                    // from the pool.
                    encodeStatInfo.recycle();
                }
            }

            // The builder has copied what it needs, so these shared stats objects go back to their
            // pools here and must not be read after this point.
            audioConfigStats.recycle();
            audioStats.recycle();
            netInfo.recycle();
            sessionInfo.recycle();

            // Adds one block of receive figures per remote user; the local entry in remoteUsers is
            // skipped.
            for (Long uid : remoteUsers.keySet()) {
                if (uid != config.userId) {
                    RemoteClientStats remoteClientStats = null;
                    VideoJitterStats videoJitterStats = null;
                    RemoteVideoStats remoteVideoModifyStats = null;
                    DecodeStatInfo decodeStatInfo = null;
                    // The engine getters are called only when both engines exist. Any null result
                    // is replaced by an empty object, so every field below can be read.
                    if (videoEngine != null && mediaEngine != null) {
                        remoteVideoModifyStats = videoEngine.j(uid);
                        decodeStatInfo = videoEngine.k(uid);
                        remoteClientStats = mediaEngine.a(uid);
                        videoJitterStats = mediaEngine.b(uid);
                    }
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

                    // Without a ready subscription for this uid, the stuck counters are set to -1,
                    // so they do not read as zero stalls.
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

        // Passes the uid array to the voice engine and returns 0 when there is no voice engine.
        @Override
        public int a(final long[] uids) {
            return voiceEngine != null ? voiceEngine.a(uids) : 0;
        }

        // Collects the uids of peers whose video is subscribed, taken from peerSessions.
        @Override
        public HashSet<Long> b() {
            subscribedUids.clear();
            for (RemoteSubscription subscription : peerSessions.values()) {
                if (subscription.isVideoSubscribed()) {
                    subscribedUids.add(subscription.getUid());
                }
            }
            return subscribedUids;
        }

        // Returns receive info from the media engine, or an empty pooled object when there is no
        // media engine. The stuck interval is set to -1 while audio is not subscribed.
        @Override
        public AudioRxInfo a(long uid) {
            AudioRxInfo audioRxInfo;
            if (mediaEngine != null) {
                audioRxInfo = mediaEngine.c(uid);
                if (!audioSubscribed) {
                    audioRxInfo.setStuckTimeInterval(-1);
                }
            } else {
                audioRxInfo = AudioRxInfo.obtain();
            }
            return audioRxInfo;
        }

        // Returns audio-video sync stats from the media engine, or an empty pooled object when
        // there is no media engine.
        @Override
        public AVSyncStat b(long uid) {
            return mediaEngine != null ? mediaEngine.d(uid) : AVSyncStat.obtain();
        }

        // Returns remote video stats from the video engine, or a new empty object when it has none
        // for this uid.
        @Override
        public RemoteVideoStats c(long uid) {
            RemoteVideoStats remoteVideoModifyStats = videoEngine.j(uid);
            return remoteVideoModifyStats != null ? remoteVideoModifyStats : new RemoteVideoStats();
        }

        // Calls the collector once for each user in remoteUsers; with oneWay the local user is
        // left out.
        @Override
        public void a(Callbacks.LongCallback videoStatsCollector, boolean oneWay) {
            for (Long uid : remoteUsers.keySet()) {
                if (oneWay && uid == config.userId) {
                    continue;
                }
                videoStatsCollector.a(uid);
            }
        }

        // Reports videoPublished to the monitor.
        @Override
        public boolean c() {
            return videoPublished;
        }
    };
    private int audioJitterBufferStrategy = 2;
    private String cdnUrl;
    /**
     * Live push address set through the live URL parameter. It is sent as extra data at login, and
     * setAsMainArea requires it to be non-empty.
     */
    private String anchorName;
    /**
     * Server-side recording flags set through parameters. buildMediaConfig sends them at login,
     * and the login report includes them.
     */
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private int serverRecordMode;
    private boolean serverRecordSpeaker;
    /**
     * Server live recording flag. Together with liveMode it marks the session report as live.
     */
    private boolean serverLiveRecord;
    /**
     * Live mode flag. Together with audienceRole it makes isLiveLayout true, which enables
     * updateVideoBitrate and the live voice optimisation.
     */
    private boolean liveMode;
    /**
     * Encryption type set through parameters. buildLoginExtraConfig passes it to login together
     * with encryptKey.
     */
    private int encryptType;
    /**
     * Requested publish quality level. Changing it through parameters clamps the preview quality
     * and publishes again. currentPublishProfile maps it to a resolution.
     */
    private int videoQuality;
    /**
     * Capture and publish frame rate, 15 after resetState. Parameters can change it only while the
     * engine is not running.
     */
    private int frameRate;
    /**
     * Maximum video bitrate set through parameters. -1 means unset, and updateMaxBitrate then
     * sends -1.
     */
    private int maxBitrate;
    private int maxBitrateStrategy;
    /**
     * Preview quality level; 0 means the preview follows the publish size.
     */
    private int videoPreviewQuality;
    /**
     * Encode resolution limit taken from the connect info. 0 means no limit; any other value
     * becomes the target in currentPublishProfile, still capped by the configured maximum.
     */
    private int resolutionLimit;
    /**
     * Capture orientation set through parameters. It is converted by VideoUtils.convertOrientation
     * before it reaches the video engine.
     */
    private int captureOrientation;
    /**
     * Default rotation. The fixed-rotation parameter also sets fixedRotation, so that key reads
     * back as this value.
     */
    private int defaultRotation;
    private int fixedCropRatio;
    /**
     * Offset that updateOrientation adds to the device angle.
     */
    private int rotationFixedOffset;
    /**
     * Multi-mode flag set through the multi-mode parameter. Many paths treat it as live mode: it
     * enables roles and live layout, gates the app events for publish and subscribe results, and
     * drives the checks in checkPublishState and checkSubscribeState.
     */
    private boolean audienceRole;
    /**
     * External audio capture flag. startVoiceSend applies it to the voice engine again each time
     * sending starts.
     */
    private boolean audioExternalCapture;
    /**
     * Whether the proximity sensor is used in audio-only calls; true after resetState.
     */
    private boolean audioCallProximity;
    /**
     * High-quality audio flag, set through parameters. handleConnected and handleLoginResult only
     * ever clear it: for protocol versions below 24, or when the login result or the voice engine
     * reports no support.
     */
    private boolean audioHighQuality;
    /**
     * Last value passed to muteLocalVideoStream. While it is set, startVideoSend keeps the stream
     * stopped and checkPublishState returns -100.
     */
    private boolean localVideoMuted;
    private boolean audioMixingEnabled;
    /**
     * While false, enableVideo notifies the video state watcher.
     */
    private boolean autoVideoEnabled;
    /**
     * Set to true once initLocalRecord has initialized the record engine successfully.
     */
    private boolean localRecordReady;
    /**
     * Auto publish, auto subscribe, simulcast and publish mode choices made before joining.
     * updateQosStrategy copies them into the fields in effect.
     */
    private AutoSettings autoSettings = new AutoSettings();
    /**
     * When true, onVideoFpsReported forwards frame rates to the app.
     */
    private boolean videoFpsReported;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Compositing layout for live mode. Its mode and extra info go into the media config, and its
     * mode plus 1 is recorded in the stats (0 when no layout is set).
     */
    private RtcLiveCompositingLayout liveCompositingLayout;


    /**
     * Audio codec used for sending. handleConnected chooses it, and startVoiceSend passes it to
     * VoiceSessionFactory.
     */
    private int encoderAudioCodec;

    private static final String TAG = "RtcEngineImpl";

    private static final int QUALITY_LOW = 1; // 视频质量 QUALITY_LOW

    private volatile boolean destroying;
    private int channelMode = 1;

    // qos
    private int audioJitterType = 2;
    /**
     * QoS settings that applyConfig replaces from CompatConfig when the matching key is present,
     * and logs.
     */
    private int qosTurnOffVideo = 3;
    private int qosMinKeepAudioMode = 3;
    private int qosVideoInitBitrateMode = 1;
    private boolean qosMusicQosRollback = false;

    private boolean rotateInRendering; // 远端码流渲染时是否旋转

    private String encryptKey; // 视频码流加密密钥

    private int userRole; // 多人通话 角色
    private boolean multiMode; // 多人通话模式
    private boolean fixedRotation; // 采集视频方向固定

    private boolean audioLoopback;
    private boolean videoLoopback;
    private int lowResCount = 1;

    // 非 0 时为多流模式
    private int streamMode = 1;
    /**
     * Sent as the subscribe mode in buildMediaConfig.
     */
    private int subscribeMode = 2;
    /**
     * Notified when video is enabled or disabled; it wraps the orientation listener.
     */
    private VideoStateWatcher videoStateWatcher;

    private int currentMode;
    /**
     * isSimulcastDisabled, pubState and audioEncodeMode are passed to the media engine through
     * pushEngineConfig.
     */
    private boolean isSimulcastDisabled = false;
    private volatile int pubState = 0;
    private int videoQualityMode = 2;
    private int audioEncodeMode = 3;
    private int captureWidth;
    private int captureHeight;
    private int captureFrameRate;
    private int captureRotation;
    private boolean captureMirror;

    private boolean recordEnabled = false;

    /**
     * Runnable posted to the main handler for one app callback. The handler reference is fixed at
     * construction, and run does nothing when it was null, so events created after dispose are
     * dropped.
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
     * Loads the native library and then checks its build version. An Error from either step
     * propagates out of the constructor.
     */
    private void loadNativeLibrary() throws Error {
        LibraryLoader.a("nrtc_sdk");
        checkNativeVersion();
    }

    /**
     * Compares the Java-side version code with the loaded native build and throws an Error on any
     * difference, so a mismatched native library stops construction.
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

    /**
     * Validates the arguments and sets up global state before any module is built. EngineFlags are
     * stored before anything reads EngineFlags.appContext, and logDir is assigned before
     * configureTrace uses it. A failure to load or initialize the native modules throws, so no
     * half-built engine is returned.
     */
    public RtcEngineImpl(Context context, String appKey, String logDir, EngineConfig engineConfig, IRtcEventHandler handler) throws Exception {
        if (!DeviceUtil.c()) {
            throw new RuntimeException("Require sdk level 16 or higher!");
        }

        Checks.checkArgument(context != null, "Context is null!");
        Checks.checkArgument(handler != null, "Handler is null!");
        Checks.checkArgument(StringUtils.isNotEmpty(logDir), "Log dir is empty!");
        Checks.checkArgument(StringUtils.isNotEmpty(appKey), "App key is empty!");
        Checks.checkArgument(engineConfig != null, "EngineConfig  is null!");
        // Loaded before storeGlobalConfig, so a version mismatch throws before any global flag
        // changes.
        loadNativeLibrary();
        storeGlobalConfig(context, appKey, engineConfig.isLowEnergy(), engineConfig.getOsType());
        mainHandler = new Handler(Looper.getMainLooper());
        this.eventHandler = handler;
        this.logDir = logDir;
        // Reads logDir, which was assigned on the previous line.
        configureTrace();
        SystemUtils.f(EngineFlags.appContext);
        SystemUtils.e(EngineFlags.appContext);
        AddressUtils.a();
        // Puts the per-session settings at their defaults before any parameter is applied.
        resetState();
        started.set(false);

        // Created here, before any join, because clearCaches and the callbacks use both maps
        // without a null check.
        remoteUsers = new ConcurrentHashMap<>();
        lowEnergyUsers = new ConcurrentHashMap<>();

        // Built-in server addresses; each can be replaced below by the caller's server addresses.
        String compatServer = "https://lbs.rtc.example/cc/v2";
        String statisticsServer = "http://statistic.rtc.example/statistic/realtime/sdkinfo";


        RtcServerAddresses rtcAddresses = engineConfig.getServerAddresses();
        // Each supplied address is used only when AddressUtils.a returns true for it; otherwise
        // the built-in value stays.
        if (rtcAddresses != null) {
            Trace.info("RtcEngineImpl", rtcAddresses.toString());
            if (AddressUtils.a(rtcAddresses.roomServer)) {
                RoomServerConfig.setAddress(rtcAddresses.roomServer);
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
        CompatManager.a(EngineFlags.appContext, compatServer);
        CompatManager.a(false, EngineFlags.initialMaxSubscribeCount);
        VideoModule.a();
        // Creates the media, voice and video engines. It throws RuntimeException if the network or
        // voice engine fails its creation check.
        initMediaModules();
        // Registers this engine as an ObserverHub observer.
        ObserverHub.a().a(this);
        // Needs EngineFlags.appContext, so it must come after storeGlobalConfig.
        updateWakeLocks(true);
        audioDeviceManager = AudioDeviceManager.a(EngineFlags.appContext);
        // The listener gets the main handler, and each orientation it reports goes to
        // updateOrientation.
        orientationListener = new OrientationListener(context, mainHandler) {
            @Override
            public void a(int orientation) {
                updateOrientation(orientation);
            }
        };
        videoStateWatcher = new VideoStateWatcher(orientationListener);
        // Whether the crash handler is set up follows SharedConfig.b, which is logged below.
        // joinChannel later applies the CRASH_CATCH config entry separately.
        boolean enableCrashCatcher = SharedConfig.b(context);
        if (enableCrashCatcher) {
            CrashHandler.a(context, this.logDir);
        }
        Trace.info("RtcEngineImpl", "enableCrashCatch from share: " + enableCrashCatcher);

        // In low-energy mode there is no CallMonitor; instead the VideoSource calls
        // updateVideoEncodeStats with the session ids to report. monitor is final, so both
        // branches assign it exactly once.
        if (!EngineFlags.lowEnergy) {
            monitor = new CallMonitor(appKey, statisticsServer, statsListener);
        } else {
            monitor = null;
            this.videoSource = new VideoSource((Set<Integer> sessionIds) -> updateVideoEncodeStats(sessionIds));
        }

        deviceInfo = DeviceInfo.a(this.logDir);
        // Runs after initMediaModules because updateSharedEGLContext returns -1 without a video
        // engine.
        initSharedEglContext();
        // Needs the voice engine created by initMediaModules.
        initAudioEffect();
        EventReporter.a().b();
        DeviceInfoReporter.startReport();
        debugger = Debuggers.a();
    }

    /**
     * Pushes encoder statistics for each session id the VideoSource reports, using an empty pooled
     * object when the video engine has none. Only the low-energy VideoSource calls it.
     */
    private void updateVideoEncodeStats(Set<Integer> encodeSessionsId) {
        for (int sessionId : encodeSessionsId) {
            EncodeStatInfo encodeStatInfo = videoEngine.g(sessionId);
            if (encodeStatInfo == null) {
                encodeStatInfo = EncodeStatInfo.obtain();
            }
            mediaEngine.b(videoSource.a(sessionId), sessionId, encodeStatInfo.a(), encodeStatInfo.b());
            encodeStatInfo.recycle();
        }
    }

    /**
     * Stores the application context, app key, start time and mode flags in the static
     * EngineFlags, which other modules read.
     */
    private void storeGlobalConfig(Context context, String appKey, boolean isLowEnergy, int osType) {
        EngineFlags.appContext = context.getApplicationContext();
        EngineFlags.appKey = appKey;
        EngineFlags.e = false;
        // Uses elapsed realtime, so later wall-clock changes do not affect it.
        EngineFlags.startElapsedRealtime = SystemClock.elapsedRealtime();
        // Field initializers run before the constructor body, and nothing before this call assigns
        // maxSubscribeCount, so this always stores its initial value when reached from the constructor.
        EngineFlags.initialMaxSubscribeCount = maxSubscribeCount;
        EngineFlags.lowEnergy = isLowEnergy;
        EngineFlags.osType = osType;
    }

    /**
     * Creates the four engines and then checks them in order. A failed network check throws before
     * the monitor service starts, and a failed voice check throws after it; a failed video check
     * is only logged.
     */
    private void initMediaModules() throws RuntimeException {
        mediaEngine = new NEMediaEngine(this);
        voiceEngine = new VoiceEngine(EngineFlags.appContext, this, this, createAudioDumpDir(logDir));
        videoEngine = new VideoEngine(EngineFlags.appContext, this, this);
        // The record engine comes from a factory; initLocalRecord initializes it on first use.
        recordManager = RecordEngineFactory.create();
        if (!Checks.checkResult(mediaEngine.b(), "RtcEngineImpl", "net#init")) {
            throw new RuntimeException("net engine init error");
        }
        MonitorService.a().b();
        if (!Checks.checkResult(voiceEngine.a(), "RtcEngineImpl", "voe#create")) {
            throw new RuntimeException("voe create error");
        }
        if (videoEngine != null) {
            Checks.checkResult(videoEngine.b(), "RtcEngineImpl", "vie#create");
        }
    }


    /**
     * Creates a default EGL context and gives it to the video engine as the shared context. The
     * EGL14 overload is used only when EGL14 is supported and the API level is at least 17;
     * otherwise the EGL10 overload is used.
     */
    private void initSharedEglContext() {
        eglContext = EglContextWrapper.createEglContext();
        if (eglContext.isEGL14Supported() && Build.VERSION.SDK_INT >= 17) {
            updateSharedEGLContext((EGLContext) eglContext.getEglContext());
        } else {
            updateSharedEGLContext((javax.microedition.khronos.egl.EGLContext) eglContext.getEglContext());
        }
    }

    private void initAudioEffect() {
        audioEffectLoader = AudioEffectLoader.create(this);
        voiceEngine.setAudioEffectLoader(audioEffectLoader);
    }

    /**
     * Maps the listener's orientation code to an angle: 1 is 270, 2 is 180, 3 is 90, and anything
     * else is 0. The fixed offset is then added modulo 360; for example, code 1 with an offset
     * worth 180 degrees gives (270 + 180) % 360 = 90.
     */
    private void updateOrientation(int orientation) {
        int degrees = 0;
        switch (orientation) {
            case 1:
                degrees = 270;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 90;
                break;
        }

        degrees = (degrees + VideoUtils.offsetToDegrees(rotationFixedOffset)) % 360;
        // The video engine is told only when the angle actually changes. Because
        // orientationDegrees starts at -1, the first call always passes this check.
        if (degrees != orientationDegrees) {
            orientationDegrees = degrees;
            Trace.info("RtcEngineImpl", "orientationChanged -> " + orientationDegrees);
            if (videoEngine != null) {
                videoEngine.setOrientation(orientationDegrees);
            }
        }

        // Called on every report, including reports that did not change the angle.
        VideoUtils.onOrientationChanged();
    }

    /** remoteUsers and lowEnergyUsers are created in the constructor, before any join calls this. */
    private void clearCaches() {
        peopleJoinInfos.clear();
        remoteUsers.clear();
        lowEnergyUsers.clear();
        lastAudioDeviceId.set(-1);
        peerSessions.clear();
        synchronized (remoteSubscribeList) {
            remoteSubscribeList.clear();
        }
        // Cleared last, after the caches, so flags read from other threads only report nothing
        // published and nothing subscribed once the maps are empty.
        videoPublished = false;
        audioSubscribed = false;
    }

    /**
     * With isAutoQosEnabled the stored autoSettings are reloaded first. In multi mode the publish
     * flag, subscribe flag and publish mode come from autoSettings; otherwise they are forced to
     * auto publish, auto subscribe and single-stream mode 0. leaveChannel passes true and
     * afterLogin passes false.
     */
    private void updateQosStrategy(boolean isAutoQosEnabled) {
        if (isAutoQosEnabled) {
            autoSettings.reload();
        }
        if (audienceRole) {
            autoPublish = autoSettings.isAutoPublish();
            autoSubscribe = autoSettings.isAutoSubscribe();
            publishMode = autoSettings.getPublishMode();
        } else {
            autoPublish = true;
            autoSubscribe = true;
            publishMode = 0;
        }

        // Quality strategy 3 allows only publish mode 0, so any other mode chosen above is
        // overridden here with a warning.
        if (publishMode != 0 && videoQualityStrategy == 3) {
            publishMode = 0;
            Trace.warn("RtcEngineImpl", -300000L,
                    " video qos strategy is screen sharing , only support PUBLISH_MODEL_SINGLE_STREAM");
        }
    }

    /**
     * Restores per-session defaults. The constructor calls it before any parameter is applied.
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
        localVideoMuted = false;
        audioExternalCapture = false;

        serverLiveRecord = false;
        captureOrientation = 0;
        fixedCropRatio = 0;
        // -1 marks that no maximum bitrate is set, and -1 for audioSpecialCodec marks that no
        // special codec is set.
        maxBitrate = -1;
        audioSpecialCodec = -1;

        audioRecordingSource = 4;
        encryptType = 0;
        cdnUrl = null;
    }

    /**
     * True for the audience role in multi mode: audienceRole is set and clientRole is 1. Sending
     * audio and video, mixing, effects and local muting are refused in this state.
     */
    private boolean isSingleUserMultiMode() {
        return audienceRole && clientRole == 1;
    }

    /**
     * Returns all readable parameters, or only the requested ones when keys is given. The
     * privileged set is readable when EngineFlags.privilegedKey is not empty. A key whose current
     * value is null is removed from the result, and a setObject failure is printed and skipped, so
     * the result can hold fewer keys than asked for.
     */
    @Override
    public synchronized RtcParameters getParameters(RtcParameters keys) {
        RtcParameters parameters = new RtcParameters();

        final List<String> keySet = new ArrayList<>();
        final Privilege privilege = StringUtils.isNotEmpty(EngineFlags.privilegedKey) ?
                Privilege.PROTECTED : Privilege.PUBLIC;
        if (keys == null) {
            keySet.addAll(RtcParameters.getReadableKeys(privilege));
        } else {
            keySet.addAll(RtcParameters.getReadableKeys(keys.keys(), privilege));
        }

        for (String key : keySet) {
            final Object value = getParameterValue(key);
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

    /**
     * Validates every key before applying any: privilege, write support and, while running (state
     * 3), runtime support. Any failure throws IllegalArgumentException with nothing applied; for
     * example, a runtime check failure on the second of two keys leaves the first key unchanged
     * too. The values are then applied in key-set order.
     */
    @Override
    public synchronized void setParameters(RtcParameters parameters) throws IllegalArgumentException {
        Checks.checkArgument(parameters != null, "parameters is null");

        final Set<String> keySet = parameters.keys();
        // An empty parameter set does nothing.
        if (keySet.size() != 0) {
            String[] keys = new String[keySet.size()];
            Object[] values = new Object[keySet.size()];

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

                if (engineState.get() == 3 &&
                        !RtcParameters.runtimeSupported(key)) {
                    throw new IllegalArgumentException("parameter [" + key.toUpperCase() +
                            "] unsupported runtime!");
                }

                keys[index] = key;
                values[index] = parameters.getObject(key);

                index++;
            }

            for (int i = 0; i < keys.length; i++) {
                applyParameter(keys[i], values[i]);
            }
        }
    }

    /**
     * Name of the configured encoder mode. Without hardware support it is software. Otherwise it
     * is hardware when enabled, auto when in auto mode, and software in any other case.
     */
    private String videoEncoderModeName() {
        if (!VideoCapability.isHwEncoderSupported()) {
            return "media_codec_software";
        } else if (VideoCapability.isHwEncoderEnabled()) {
            return "media_codec_hardware";
        } else if (VideoCapability.isEncoderAutoMode()) {
            return "media_codec_auto";
        }
        return "media_codec_software";
    }

    /**
     * Same order of checks as the encoder mode, applied to the decoder settings.
     */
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
     * Disabled when AEC is off; otherwise SDK or platform priority, as VoiceSessionFactory
     * reports.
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

    /**
     * Returns the current value for one readable key, or null for an unknown key, which
     * getParameters then removes.
     */
    private Object getParameterValue(String key) {
        Object value = null;

        switch (key) {
            case "key_video_encoder_mode":
                // While running, the encoder mode reflects what the video engine actually uses,
                // not the configured mode.
                if (engineState.get() == 3) {
                    value = videoEngine.isHwEncoding() ?
                            "media_codec_hardware" : "media_codec_software";
                } else {
                    value = videoEncoderModeName();
                }
                break;
            case "key_video_decoder_mode":
                // While running, a caller outside multi mode gets the decoder state of the first
                // other user in remoteUsers (uid 0 when there is none). Multi-mode callers and an
                // idle engine get the configured mode.
                if (engineState.get() == 3) {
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
                // Once video has started, the quality is derived from the actual capture size;
                // before that, the requested level is returned.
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
                value = rotateInRendering;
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
                // Reads as 0 unless a fixed rotation was set.
                value = fixedRotation ? defaultRotation : 0;
                break;
            case "key_device_rotation_fixed_offset":
                value = rotationFixedOffset;
                break;
            case "key_video_max_bitrate":
                value = maxBitrate;
                break;
            case "key_session_live_mode":
                value = liveMode;
                break;
            case "key_session_live_url":
                value = anchorName;
                break;
            case "key_video_frame_rate": {
                VideoSize vcs = videoEngine.getVideoSize(0);
                // Same rule as quality: the capture rate once video has started, and the requested
                // rate before.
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
            default:
                Trace.warn("RtcEngineImpl", "get parameter [" + key.toUpperCase() + "] unsupported!");
                break;
        }

        return value;
    }



    /**
     * Logs the key and value first, except that the live URL is shown only as "null" or "url" and
     * encryption values are not logged at all. A null value is then ignored for every key.
     */
    private void applyParameter(String key, Object obj) {
        switch (key) {
            /* 推流地址不打印明文 */
            case "key_session_live_url":
                Trace.info(TAG, String.format("set parameter: [%s, %s]", key.toUpperCase(), StringUtils.isEmpty((String) obj) ? "null" : "url"));
                break;
            /* 加密参数不打印 */
            case "key_video_encrypt_type":
            case "key_video_encrypt_key":
                break;
            default:
                Trace.info(TAG, String.format("set parameter: [%s, %s]", key.toUpperCase(), obj));
                break;
        }

        // No key accepts null, so none of the casts below sees a null value.
        if (obj == null) {
            Trace.info(TAG, String.format("ignore parameter: [%s]", key.toUpperCase()));
            return;
        }

        switch (key) {
            /**** [编码方式] ****/
            case "key_video_encoder_mode":
                // Auto enables hardware encoding without forcing it, software disables it, and
                // hardware forces it; an unknown string changes nothing. While running, the
                // encoder is reset so the new mode takes effect.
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
                if (engineState.get() == 3) {
                    videoEngine.resetCodec(true);
                }
                break;
            /**** [解码方式] ****/
            case "key_video_decoder_mode":
                // Same mapping for the decoder; while running, the decoder side is reset.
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
                // Only the multi-stream, running case refuses the low level; the value is then
                // neither stored nor recorded.
                if (streamMode != 0 && engineState.get() == 3) {
                    //多流模式下，不允许降为低分辨率
                    if (QUALITY_LOW == (int) obj) {
                        Trace.error(TAG, "QUALITY_LOW not allowed at multi stream");
                        break;
                    }
                }
                int old = videoQuality;

                videoQuality = (int) obj;
                // Only an actual change re-applies settings: the preview quality is raised if it
                // would fall below the publish quality, and the stream is published again or its
                // profile updated.
                if (old != videoQuality) {
                    clampResolutionOverride();
                    retryPublishVideo();
                }
                // Levels 5 and 6 are swapped before recording, so setting 5 records 6.
                StatsEvent.record(StatsEvent.VIDEO_QUALITY, swapResolutionLevel(videoQuality));
                break;
            case "key_video_preview_quality":
                int level = (int) obj;
                // A change clamps the preview against the publish quality again and pushes the new
                // sizes to the video engine.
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
                int role = (int) obj;
                // Before running, only the stored role changes. While running, setRole applies it,
                // and setRole requires multi mode.
                if (engineState.get() != 3) {
                    clientRole = role;
                } else {
                    setRole(role);
                }
                break;
            case "key_session_multi_mode":
                audienceRole = (boolean) obj;
                break;
            case "key_video_fps_reported":
                videoFpsReported = (boolean) obj;
                break;
            case "key_video_max_bitrate":
                maxBitrate = (int) obj;
                // Only a running engine reacts here, and updateVideoBitrate acts only in live
                // layout. The media engine's maximum comes from this value through
                // updateMaxBitrate at join.
                if (engineState.get() == 3) {
                    updateVideoBitrate();
                }
                StatsEvent.record(StatsEvent.VIDEO_MAX_BITRATE, maxBitrate);
                break;
            /**** [音频处理算法] ****/
            case "key_audio_effect_acoustic_echo_canceler":
                switch ((String) obj) {
                    case "audio_effect_mode_disable":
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
                // Both rotation keys store the same field. Only the fixed variant sets
                // fixedRotation, which getParameterValue uses to report the fixed rotation.
                defaultRotation = (int) obj;
                videoEngine.setDefaultRotation(VideoUtils.convertOrientation(defaultRotation));
                break;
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
                setExtraData((String) obj);
                break;
            /**** [视频帧率] ****/
            case "key_video_frame_rate":
                // Rejected while running. The stats record the rate in effect, so a rejected call
                // records the old rate. The recorded value is frameRate / 5 + 1; for example, 15
                // gives 4 and 30 gives 7.
                if (engineState.get() != 3) {
                    int fps = (int) obj;
                    if (frameRate != fps) {
                        frameRate = fps;
                        applyVideoProfile();
                    }
                } else {
                    Trace.warn(TAG, "status is running , cannot change video rate");
                }
                StatsEvent.record(StatsEvent.VIDEO_FRAME_RATE, frameRate / 5 + 1);
                break;

            /**** [服务器端兼容配置] ****/
            case "key_compatibility_config_server":
                StatsEvent.record(StatsEvent.COMPATIBILITY_CONFIG);
                // The server config is loaded for the app key stored in EngineFlags.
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
                // Orientations 0 and 2 record 2, and 1 and 3 record 1; any other value is stored
                // but not recorded.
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
                final RtcAgcConfig agc = (RtcAgcConfig) obj;
                // Each field is applied only when set, so a partial config leaves the other
                // settings unchanged. The mode must also pass RtcAgcMode.isSupported.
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
                // Far-end AGC is on only for the SDK builtin priority string; every other value
                // turns it off.
                VoiceSessionFactory.setFarEndAgcEnabled("audio_effect_mode_sdk_builtin_priority".equals((String) obj));
                break;
            case "key_audio_effect_far_end_agc_config": {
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
                audioExternalCapture = (boolean) obj;
                voiceEngine.setExternalCapture(audioExternalCapture);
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
                    // Missing keys fall back to false and 1. Invalid JSON is printed and ignored.
                    // A new debugger replaces the current one whenever parsing succeeds.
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
     * Validation runs first, so an invalid config throws before anything is stored. Then the
     * config is stored, the proximity, user id, rotation and default codecs are applied, and the
     * CompatConfig overrides follow. Each override applies only when its key is present; otherwise
     * the value from a previous join or the field default stays.
     */
    private void applyConfig(RtcConfig config) throws IllegalArgumentException {
        ConfigValidator.validate(config);
        this.config = config;

        configHelper.setLimitVideoQuality(config.limitVideoQuality);

        audioDeviceManager.setProximityEnabled(audioCallProximity);
        videoEngine.setUserId(config.userId);
        videoEngine.setRotateInRendering(rotateInRendering);
        selectDefaultCodecs();

        /**
         * GPL: 仅在该环境下保留外部开启的设置
         */
        if (SdkEnvironment.isInternal()) {
            // In the internal environment the GPL flag stays on once a parameter has enabled it;
            // elsewhere the config alone decides.
            EngineFlags.gplEnabled = EngineFlags.gplEnabled || config.gpl;
        } else {
            EngineFlags.gplEnabled = config.gpl;
        }

        if (CompatConfig.contains(ConfigKey.QOS_VIDEO_INIT_BITRATE_MODE)) {
            qosVideoInitBitrateMode = CompatConfig.getInt(ConfigKey.QOS_VIDEO_INIT_BITRATE_MODE, qosVideoInitBitrateMode);
        }
        Trace.info(TAG, "qos qosVideoInitBitrateMode -> " + qosVideoInitBitrateMode);

        if (CompatConfig.contains(ConfigKey.QOS_MUSIC_QOS_ROLLBACK)) {
            // A configured value of 0 turns the rollback on, and any other value turns it off.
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

        // The forced jitter type wins: an AUDIO_JITTER_TYPE entry in CompatConfig is read only
        // when the flag is off.
        if (EngineFlags.forceAudioJitterTypeOne) {
            audioJitterType = 1;
        } else if (CompatConfig.contains(ConfigKey.AUDIO_JITTER_TYPE)) {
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

        // Stores the user id in EngineFlags for other modules.
        EngineFlags.userId = config.userId;

    }

    /**
     * If the engine is running (state 3), it leaves the channel first, so channel teardown happens
     * before the engines are released. Once this returns, the voice, video, device manager, record
     * and orientation listener references are null.
     */
    @Override
    public synchronized int dispose() throws IllegalStateException {
        // Steps run in a fixed order: leave if running, release the EGL context and audio effects,
        // stop monitoring, release the engines, remove listeners and locks, close tracing, then
        // upload audio dumps and stop reporting. The dumps are uploaded with the channel of the
        // last config, or 0 when no config was ever applied.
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

        if (this.videoSource != null) {
            this.videoSource.release();
        }

        this.audioDeviceManager.stop();
        NetworkMonitor.getInstance().removeListener(this);
        this.updateWakeLocks(false);
        ProfileManager.tracker().stop();
        this.voiceEngine = null;
        this.videoEngine = null;
        this.audioDeviceManager = null;
        this.recordManager = null;
        this.orientationListener.release();
        this.orientationListener = null;
        this.eventHandler = null;
        Trace.info("RtcEngineImpl", "dispose done");
        Trace.close();
        BackgroundExecutor.shutdown();
        ConfigCenter.clear();
        this.deviceInfo.release();
        StatsEvent.clear();
        DumpUploader.upload(EngineFlags.appContext, this.createAudioDumpDir(this.logDir), this.config != null ? this.config.channel : 0L);
        EventReporter.reset();
        ReportCenter.getInstance().stop();
        return 0;
    }

    /**
     * Only 0 and 1 are accepted. The stats record profile + 1 (1 or 2), and it is written before
     * the running check, so a call rejected with -500 is still recorded. The value is copied into
     * EngineFlags.channelProfile, which joinChannel passes to applyGrayRelease, so it must be set
     * before joining.
     */
    @Override
    public int setChannelProfile(int profile) {
        Trace.info("RtcEngineImpl", "setChannelProfile " + profile);
        if (profile != 0 && profile != 1) {
            Trace.error("RtcEngineImpl", "setVideoQualityStrategy error: profile is illegality");
            return -400;
        } else {
            StatsEvent.record(StatsEvent.CHANNEL_PROFILE, profile + 1);
            if (this.engineState.get() == 3) {
                Trace.info("RtcEngineImpl", "set channel profile error, rtc is running.");
                return -500;
            } else {
                this.channelProfile = profile;
                EngineFlags.channelProfile = this.channelProfile;
                return 0;
            }
        }
    }

    @Override
    public int setVideoQualityStrategy(int strategy) {
        // While running, the strategy can change only when publishMode is 0. The engine config is
        // pushed only when the value actually changes.
        if (this.engineState.get() == 3 && this.publishMode != 0) {
            Trace.warn("RtcEngineImpl", "can not change strategy , rtc is running and not single stream");
            return -500;
        } else {
            Trace.info("RtcEngineImpl", "setVideoQualityStrategy :" + strategy);
            // Recorded even when the value does not change.
            StatsEvent.record(StatsEvent.VIDEO_QUALITY_STRATEGY, strategy);
            if (this.videoQualityStrategy != strategy) {
                this.videoQualityStrategy = strategy;
                this.pushEngineConfig();
            }

            return 0;
        }
    }

    /**
     * Picks codecs for the current multi-mode flag and clears isMuted. applyConfig calls it, so
     * each join chooses them again.
     */
    private void selectDefaultCodecs() {
        this.audioCodec = VoiceSessionFactory.getAudioCodec(this.audienceRole);
        this.defaultVideoCodec = VideoProfiles.defaultCodec(this.audienceRole);
        Trace.info("RtcEngineImpl", "default audio codec=" + this.audioCodec + ", video codec=" + this.defaultVideoCodec);
        this.isMuted = false;
    }

    /**
     * Computes the decode resolution sent at login: the larger of the default decode resolution
     * and the user's encode resolution, then adjusted by configHelper. For example, a default
     * decode of 3 and a user encode of 5 gives 5 before the privilege step.
     */
    private int computeDecodeResolution() {
        int defaultEncode = VideoProfiles.defaultEncodeResolution(EngineFlags.appContext, this.audienceRole);
        int defaultDecode = VideoProfiles.defaultDecodeResolution(this.audienceRole);
        Trace.info("RtcEngineImpl", "default video encode res=" + defaultEncode + ", video decode res=" + defaultDecode);
        int encode = VideoProfiles.userEncodeResolution(this.videoQuality, defaultEncode);
        int decode = Math.max(defaultDecode, encode);
        Trace.info("RtcEngineImpl", "user setting video encode res=" + encode + ", video decode res=" + decode);
        int result = this.configHelper.privilegeDecodeResolution(decode);
        Trace.info("RtcEngineImpl", "privilege video decode res=" + result);
        return result;
    }

    /**
     * The value is always stored for the next login, and it is sent to the media engine right away
     * only while running.
     */
    private void setExtraData(String data) {
        this.anchorName = data;
        if (this.engineState.get() == 3) {
            this.mediaEngine.setExtraData(this.anchorName);
        }

    }

    @Override
    public synchronized int startVideoPreview() {
        // Needs video enabled, otherwise -500. Without an external capturer it also needs camera
        // permission and at least one capture device, and either failure returns -700. Capture
        // starts with the publish size and the preview size, and local rendering starts on uid 0.
        Trace.info("RtcEngineImpl", "start video preview");
        StatsEvent.record(StatsEvent.START_VIDEO_PREVIEW);
        // videoEnabled is the same flag sent as "video enabled" in buildMediaConfig.
        if (!this.videoEnabled) {
            Trace.error("RtcEngineImpl", "start video preview error: video is not enable!!");
            return -500;
        } else {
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
            VideoSize previewSize = currentPreviewProfile();
            this.videoEngine.startCapture(size.width, size.height, previewSize.width, previewSize.height, this.frameRate);
            this.videoEngine.startRendering(0L);
            return 0;
        }
    }

    @Override
    public synchronized int setupVideoCapturer(IVideoCapturer videoCapturer) {
        // Delegates to the video engine and returns its result unchanged.
        Trace.info("RtcEngineImpl", "setupVideoCapturer");
        return this.videoEngine.setupCapturer(videoCapturer);
    }

    /**
     * There is no videoEnabled check here, and it always returns 0. Render stops before capture.
     */
    @Override
    public synchronized int stopVideoPreview() {
        Trace.info("RtcEngineImpl", "stop video preview");
        this.videoEngine.stopRendering(0L);
        this.videoEngine.stopCapture();
        return 0;
    }

    @Override
    public synchronized int joinChannel(RtcConfig config, long type) throws RuntimeException {
        // The join type is recorded even when the join is refused below.
        if (this.monitor != null) {
            this.monitor.sessionTracker().setJoinType(type);
        }

        Trace.info("RtcEngineImpl", "joinChannel");
        Checks.checkNotNull(config, "join channel error [config is null]");
        // Join runs in fixed steps: move from state 1 to 2, start a reporting session, apply gray
        // release and the log trace, init the voice engine, clear caches, apply the config, log
        // in, and end in state 3 on success or 1 on failure. It returns -1 when not idle, -2 when
        // voice init fails, -5 when login fails, and 0 on success.
        if (!this.engineState.compareAndSet(1, 2)) {
            Trace.error("RtcEngineImpl", "joinChannel error (status not stop)");
            return -1;
        } else {
            // The reporting session id is a hash of channel:userId followed by the current time in
            // milliseconds, so each join gets a new id.
            Reporter.setSessionId(HashUtil.hash(config.channel + ":" + config.userId + System.currentTimeMillis()));
            // Uses the channel profile stored by setChannelProfile, so the profile must be set
            // before this call.
            ConfigCenter.applyGrayRelease(config.grayReleased, EngineFlags.channelProfile);
            LogTraceConfig configTrace = config.logTrace;
            if (configTrace != null && configTrace.isEnabled()) {
                this.deviceInfo.apply(configTrace);
            }

            // Input and output modes come from the config center, with 0 as the default.
            this.voiceEngine.setInputMode(ConfigCenter.get(ConfigKey.VOICE_INPUT_MODE, 0));
            this.voiceEngine.setOutputMode(ConfigCenter.get(ConfigKey.VOICE_OUTPUT_MODE, 0));
            if (!this.voiceEngine.init(this.audioHighQuality)) {
                Trace.error("RtcEngineImpl", "joinChannel error (voe init error)");
                this.engineState.set(1);
                return -2;
            } else {
                // Caches are cleared before applyConfig, so the new session starts without users
                // or subscriptions from the last one.
                this.clearCaches();
                this.applyConfig(config);
                if (this.monitor != null) {
                    this.monitor.reset();
                }

                boolean result = this.connectMediaEngine();
                if (result) {
                    this.engineState.set(3);
                } else {
                    // On failure the state returns to 1, so a new join can be tried.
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

                    // Records one session kind: live layout with its layout mode plus 1 (0 without
                    // a layout), plain live, or a normal call.
                    if (this.isLiveLayout()) {
                        StatsEvent.record(StatsEvent.LIVE_LAYOUT, this.liveCompositingLayout == null ? 0 : this.liveCompositingLayout.mode + 1);
                    } else if (this.isLiveEnabled()) {
                        StatsEvent.record(StatsEvent.LIVE);
                    } else {
                        StatsEvent.record(StatsEvent.NORMAL);
                    }
                }

                // Crash catching follows the CRASH_CATCH config entry on every join, successful or
                // not, and is off by default.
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
        // Pending login state and the relogin counter are cleared first, even when the engine is
        // not running and -1 is returned.
        this.loginPending.set(false);
        this.reloginPending.set(false);
        this.reconnectPending.set(false);
        this.reloginCount.set(0);
        if (!this.engineState.compareAndSet(3, 4)) {
            Trace.error("RtcEngineImpl", "leaveChannel error (status not running)");
            return -1;
        } else {
            // Voice stop and logout run only if the connection was set up. getAndSet also clears
            // started, so later media callbacks are dropped.
            if (this.started.getAndSet(false)) {
                this.voiceEngine.stop();
                this.mediaEngine.logout(this.config.channel, this.config.userId);
            }

            // Drops audio device callbacks already queued on the main handler.
            HandlerUtils.removeCallbacksOf(this.mainHandler, AudioDeviceManager.AudioDeviceListener.class);
            if (this.monitor != null) {
                this.monitor.stop();
            }

            StatusMonitor.getInstance().setListener(this, false);
            StatusMonitor.getInstance().stop();
            NetworkMonitor.getInstance().stop();
            // Video teardown runs before voice: sending, remote rendering, receiving and channels,
            // with -1 meaning all users.
            this.stopVideoSend();
            this.stopVideoReceiving();
            this.stopVideoReceive(-1L);
            this.deleteVideoChannel(-1L);
            this.stopVoiceSend();
            this.stopAllVoicePlayout();
            this.stopVoiceReceiving(-1L);
            this.deleteVoiceChannel(-1L);
            this.recordManager.stop();
            this.audioDeviceManager.stop();
            // Hands this session's voice receive statistics back to the media engine; without a
            // monitor, zeros are sent.
            if (this.monitor != null) {
                VoiceRxStatistics voiceStats = this.monitor.getVoiceRxStatistics();
                this.setJitterParams(voiceStats.freezeSessionRate, voiceStats.gapPacketCount, voiceStats.outOfDatePacketCount);
            } else {
                this.setJitterParams(0, 0, 0);
            }

            this.engineState.set(1);
            Reporter.setSessionId(null);
            // Reloads autoSettings, so the next join starts from the stored choices.
            this.updateQosStrategy(true);
            this.debugger.reset();
            Trace.info("RtcEngineImpl", "leaveChannel done");
            return 0;
        }
    }

    private void stopVideoReceiving() {
        // Without a config, all rendering stops, including the local entry; otherwise only remote
        // users' rendering stops.
        if (this.config == null) {
            this.stopVideoRendering(-1L);
        } else {
            for (RemoteUser user : this.remoteUsers.values()) {
                if (user.uid != this.config.userId) {
                    this.videoEngine.stopRendering(user.uid);
                }
            }
        }

    }

    private boolean connectMediaEngine() {
        // Logs in when needsLogin allows, updates the engine config and bitrate, sets the buffer
        // thresholds, and returns loginPending, which holds the result of the login call.
        int maxThreshold = 32;
        if (this.needsLogin()) {
            // loginPending holds the login result, and connectMediaEngine returns it. Login is
            // skipped only when both loginPending and reloginPending are already true.
            this.loginPending.set(this.mediaEngine.login(this.buildMediaConfig(), this.buildLoginExtraConfig()));
        }

        this.updateMediaEngine();
        if (this.mediaEngine != null) {
            // buffer sizes depend on publishing and audio quality
            int minThreshold;
            if (this.isAudioPublishing()) {
                minThreshold = 64;
            } else if (this.audioHighQuality) {
                minThreshold = 48;
            } else {
                maxThreshold = 8;
                minThreshold = 20;
            }

            // The thresholds depend on the case: publishing audio uses (64, 32), high-quality
            // audio uses (48, 32), and anything else uses (20, 8). The last two values are always
            // 500 and 300.
            this.mediaEngine.setBufferParams(minThreshold, maxThreshold, 500, 300);
        }

        return this.loginPending.get();
    }

    /**
     * True unless both loginPending and reloginPending are true.
     */
    private boolean needsLogin() {
        return !this.loginPending.get() || !this.reloginPending.get();
    }

    /**
     * Acts only in state 3. Each attempt bumps reloginCount, which leaveChannel resets to 0. When
     * no relogin is needed, reconnectPending is set instead. The current reloginPending value is
     * returned even when not running.
     */
    private boolean tryRelogin() {
        if (this.engineState.get() == 3) {
            if (this.needsLogin()) {
                int count = this.reloginCount.incrementAndGet();
                this.reconnectPending.set(false);
                this.reloginPending.set(this.mediaEngine.relogin());
                Trace.info("RtcEngineImpl", "try relogin, count=" + count);
            } else {
                this.reconnectPending.set(true);
            }
        }

        return this.reloginPending.get();
    }

    private void setJitterParams(int freezeSessionRate, int gapPacketCount, int outOfDatePacketCount) {
        if (this.mediaEngine != null) {
            this.mediaEngine.setVoiceRxStats(freezeSessionRate, gapPacketCount, outOfDatePacketCount);
        }

    }

    private NEMediaEngineConfig buildMediaConfig() {
        String proxys;
        // Builds the login media config from RtcConfig, EngineFlags and the current settings.
        // ConfigCenter PROXY and TURN entries take priority over the RtcConfig values, and a TURN
        // entry is written back into this.config.turn.
        if (ConfigCenter.contains(ConfigKey.PROXY)) {
            proxys = (String) ConfigCenter.value(ConfigKey.PROXY);
        } else {
            StringBuilder proxysbuilder = new StringBuilder();
            // Non-empty proxies are joined with commas; for example, ["a", "", "b"] gives "a,b".
            if (this.config.proxy != null) {
                for (String proxy : this.config.proxy) {
                    if (!StringUtils.isEmpty(proxy)) {
                        if (proxysbuilder.length() > 0) {
                            proxysbuilder.append(",");
                        }

                        proxysbuilder.append(proxy);
                    }
                }
            }

            proxys = proxysbuilder.toString();
        }

        // A TURN entry replaces the configured list with one group that holds that single value.
        if (ConfigCenter.contains(ConfigKey.TURN)) {
            List<List<String>> turn = new ArrayList<>();
            List inner = new ArrayList<>();
            inner.add(ConfigCenter.value(ConfigKey.TURN));
            turn.add(inner);
            this.config.turn = turn;
        }

        // Groups are separated by # and servers inside a group by commas, with empty entries
        // skipped; [["a","b"],["c"]] gives "a,b#c". config.turn must not be null here.
        StringBuilder turnbuilder = new StringBuilder();
        for (List<String> list : this.config.turn) {
            if (turnbuilder.length() > 0) {
                turnbuilder.append("#");
            }

            StringBuilder bd = new StringBuilder();
            for (String t : list) {
                if (!StringUtils.isEmpty(t)) {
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
        if (StringUtils.isNotEmpty(simCard) && simCard.startsWith("460")) {
            // For example, a SIM operator code of 460 followed by 05 parses to 5; a non-numeric
            // rest or another country code leaves 0.
            mnc = simCard.substring(3);
            if (StringUtils.isNumeric(mnc)) {
                mccMnc = Integer.parseInt(mnc);
            }
        }

        NEMediaEngineConfig config = new NEMediaEngineConfig();
        config.setUserType(this.config.userType);
        config.setAppKeyChannel(this.config.appKeyChannel);
        config.setProxy(StringUtils.isEmpty(proxys) ? null : proxys);
        config.setTurn(turnbuilder.toString());
        config.setProxyEnabled(!StringUtils.isEmpty(proxys));
        config.setUserId(this.config.userId);
        config.setChannelId(this.config.channel);
        config.setP2p(this.config.p2p);
        config.setDTunnel(this.config.dTunnel);
        // A SOCKS5 proxy is enabled only when networkProxy is set, and host and port are joined as
        // host:port.
        if (this.config.networkProxy != null) {
            ClientSocks5Info info = new ClientSocks5Info();
            info.setScheme(this.config.networkProxy.scheme);
            info.setUserName(this.config.networkProxy.userName);
            info.setPassword(this.config.networkProxy.userPassword);
            info.setAddress(this.config.networkProxy.host + ":" + this.config.networkProxy.port);
            config.setSocks5Enabled(true);
            config.setSocks5Info(info);
        }

        config.setLogDir(StringUtils.isEmpty(this.logDir) ? "" : this.logDir);
        config.setEngineName("nrtc_engine");
        // The hardware level is 3 when both capability checks fail or the compatibility check
        // fails, and 1 otherwise.
        config.setHardwareLevel(!HardwareCheck.isCapable(EngineFlags.appContext) && !HardwareCheck.isCapable() || !HardwareCheck.isCompatible(EngineFlags.appContext) ? 3 : 1);
        config.setVideoCodec(this.defaultVideoCodec);
        config.setVideoDecodeResolution(this.computeDecodeResolution());
        config.setAudioCodec(this.audioCodec);
        config.setVideoEnabled(this.videoEnabled);
        config.setSingleUserMultiMode(this.isSingleUserMultiMode());
        // The token bytes become a String with the platform default charset, so encryptToken must
        // not be null.
        config.setEncryptToken(new String(this.config.encryptToken));
        config.setEncryptType(this.config.encrypt_type);
        config.setNetworkType(TelephonyUtil.getNetworkType(EngineFlags.appContext));
        config.setMnc(mccMnc);
        config.setMediaOption(EngineFlags.mediaOption);
        // The display resolution is sent only when the engine version code is at least 1011.
        if (this.versionCode() >= 1011) {
            config.setDisplayResolution(this.getDisplayResolution());
        }

        config.setServerAudioRecord(this.serverAudioRecord);
        config.setServerVideoRecord(this.serverVideoRecord);
        config.setServerRecordMode(this.serverRecordMode);
        config.setServerRecordSpeaker(this.serverRecordSpeaker);
        // Live is enabled by the multi-mode flag alone; live layout also needs liveMode.
        config.setLiveEnabled(this.audienceRole);
        config.setHasExtraData(!StringUtils.isEmpty(this.anchorName));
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
        // Bandwidth estimation is on only when bweMode is 1.
        config.setBweEnabled(this.bweMode == 1);
        config.setGlobalMode(EngineFlags.globalMode);
        config.setGlobalContext(EngineFlags.globalMode);
        // The thresholds come from the config center, with defaults 80, 120, 400 and mode 1.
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

    /**
     * Carries the encryption type and key set through parameters to login; only the type is
     * logged.
     */
    private LoginExtraConfig buildLoginExtraConfig() {
        LoginExtraConfig config = new LoginExtraConfig();
        config.setEncryptType(this.encryptType);
        config.setEncryptKey(this.encryptKey);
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
     * Maps the default display's size to a resolution index, using the real size when the device
     * supports it. Returns -1 when there is no window manager.
     */
    private int getDisplayResolution() {
        WindowManager wm = (WindowManager) EngineFlags.appContext.getSystemService(Context.WINDOW_SERVICE);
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
     * Starts audio from one user, or from every remote user when userId is -1; the local uid is
     * ignored. In the -1 case a failure for one user is printed and the loop continues, and
     * playout then starts for all users at once.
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
     * Stops receiving audio, with the same uid rules as startVoicePlayout.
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

    /**
     * Deletes voice channels and removes the users from the monitor, with the same uid rules. For
     * -1, each failure is printed and skipped.
     */
    private void deleteVoiceChannel(long userId) {
        Trace.info("RtcEngineImpl", "deleteVoiceChannel ->" + userId);
        if (this.config.userId != userId) {
            if (userId == -1L) {
                for (Long key : this.remoteUsers.keySet()) {
                    long uid = key;
                    if (uid != this.config.userId) {
                        try {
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


    /**
     * Stops playout but not reception, so the channel stays and playout can be restarted.
     */
    private void stopVoicePlayout(long uid) {
        Trace.info("RtcEngineImpl", "stopVoicePlayout ->" + uid);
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
        Trace.info("RtcEngineImpl", "stopVoicePlayout done");
    }

    private void stopAllVoicePlayout() {
        Trace.info("RtcEngineImpl", "stopAllVoicePlayout");
        if (voiceEngine != null) {
            voiceEngine.stopAllPlayout();
        }
    }

    /**
     * Updates the audio policy before building the send config, because the config reads the
     * policy's mode. The resulting sample rate, channel count and frame size are also set on the
     * media engine. Sending then starts on device 2 when publishing audio, or 1 otherwise. Returns
     * false if the start check fails.
     */
    private boolean startVoiceSend() {
        Trace.info("RtcEngineImpl", "startVoiceSend");
        AudioPolicy.getInstance().update(audioHighQuality, isAudioPublishing());
        // The session parameter is 60 only in live layout with VOICE_LIVE_OPTIMIZE on, and 0
        // otherwise. Protocol version 44 always gets 80, whatever the layout.
        int sessionParam = isLiveLayout() && ConfigCenter.get(ConfigKey.VOICE_LIVE_OPTIMIZE, false) ? 60 : 0;
        if (agreedProtocolVersion == 44) {
            sessionParam = 80;
        }
        VoiceSendConfig voiceSendConfig = VoiceSessionFactory.create(encoderAudioCodec, sessionParam, AudioPolicy.getInstance().getSettings().mode, audioHighQuality, isAudioPublishing(), true, true);
        voiceEngine.applySendConfig(voiceSendConfig);
        voiceEngine.setExternalCapture(audioExternalCapture);
        mediaEngine.setAudioSampleRate(voiceSendConfig.sampleRate);
        mediaEngine.setAudioChannelCount(voiceSendConfig.channelCount);
        mediaEngine.setAudioFrameSize(voiceSendConfig.frameSize);
        lastAudioDeviceId.set(isAudioPublishing() ? 2 : 1);
        return Checks.checkResult(voiceEngine.startSend(lastAudioDeviceId.get(), voiceSendConfig), "RtcEngineImpl", "voe#startSend");
    }

    private void stopVoiceSend() {
        Checks.checkResult(voiceEngine.stopSend(), "RtcEngineImpl", "voe#stopSend");
    }

    private boolean isAudioPublishing() {
        // Publishing requires both high-quality audio and channel profile 1.
        return audioHighQuality && channelProfile == 1;
    }

    /**
     * Configures and starts the local video channel. It reads the local entry in remoteUsers,
     * which handleConnected adds, so it must run only after the connection is set up. The stream
     * protocol comes from the agreed version, and the muted flag decides whether sending starts.
     */
    private void startVideoSend() {
        Trace.info("RtcEngineImpl", "startVideoSend");
        if (!videoEnabled) {
            Trace.error("RtcEngineImpl", "video unsupported！");
            return;
        }

        // Versions map to stream types: 12 gives type 1, 13 or higher gives type 2, and anything
        // lower gives type 0.
        int localVidProtocolVer = classifyStreamType(remoteUsers.get(config.userId).videoProtocolVersion);

        Trace.info("RtcEngineImpl", "local video protocol ver -> " + localVidProtocolVer);

        videoEngine.setProtocolVersion(config.userId, localVidProtocolVer);

        videoEngine.setFixedCropRatio(fixedCropRatio);

        videoEngine.configureChannel(config.userId, videoCodecIndex, isMuted, isVideoChannelValid());

        applyVideoProfile();

        // localVideoMuted holds the flag last passed to muteLocalVideoStream, so a local video that
        // was muted stays stopped whenever sending is restarted here.
        if (localVideoMuted) {
            videoEngine.stopSending();
        } else {
            videoEngine.startSending();
        }
    }

    private boolean isVideoChannelValid() {
        // With the default quality strategy of 2, the channel is always treated as valid.
        return videoQualityStrategy == 2 || videoQualityStrategy == 1;
    }

    /**
     * Always returns true.
     */
    private boolean stopVideoSend() {
        Trace.info("RtcEngineImpl", "stopVideoSend");
        videoEngine.stopSending();
        Trace.info("RtcEngineImpl", "stopVideoSend done");
        return true;
    }

    /**
     * For each remote user (all of them for -1), creates, configures, starts receiving and starts
     * rendering a video channel, then enables receive in the media engine. The peer's version is
     * first capped at the media engine's maximum; for example, a peer at 14 with a maximum of 13
     * gives 13 and stream type 2. Returns true for -1 or any other remote uid, even one missing
     * from remoteUsers, and false for the local uid.
     */
    private boolean startVideoReceive(long uid) {
        Trace.info("RtcEngineImpl", "startVideoReceive ->" + uid);
        boolean isSuccess = false;
        if (config.userId != uid) {
            if (uid == -1L) {
                for (RemoteUser user : remoteUsers.values()) {
                    // The local entry is skipped, as in the other -1 loops.
                    if (user.uid == config.userId) {
                        continue;
                    }
                    videoEngine.createChannel(user.uid, classifyStreamType(Math.min(NEMediaEngine.maxVideoProtocolVersion(), user.videoProtocolVersion)));
                    videoEngine.configureChannel(user.uid, videoCodecIndex, isMuted, isVideoChannelValid());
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
                    videoEngine.configureChannel(user.uid, videoCodecIndex, isMuted, isVideoChannelValid());
                    videoEngine.setProtocolVersion(user.uid, classifyStreamType(Math.min(NEMediaEngine.maxVideoProtocolVersion(), user.videoProtocolVersion)));
                    videoEngine.startReceive(user.uid);
                    videoEngine.startRendering(user.uid);
                    mediaEngine.enableVideoReceive(user.uid);
                }
                isSuccess = true;
            }
        }
        Trace.info("RtcEngineImpl", "startVideoReceive done");
        return isSuccess;
    }

    private void deleteVideoChannel(long uid) {
        Trace.info("RtcEngineImpl", "deleteVideoChannel ->" + uid);
        // For -1, deletes the channel of every entry in remoteUsers, the local uid included.
        if (uid == -1L) {
            for (RemoteUser user : remoteUsers.values()) {
                videoEngine.deleteChannel(user.uid);
            }
        } else {
            videoEngine.deleteChannel(uid);
        }
        Trace.info("RtcEngineImpl", "deleteVideoChannel done");
    }

    private void stopVideoRendering(long uid) {
        Trace.info("RtcEngineImpl", "stopVideoRending(" + uid + ") start");
        // For -1, stops rendering for every entry, the local one included.
        if (uid == -1L) {
            for (RemoteUser user : remoteUsers.values()) {
                videoEngine.stopRendering(user.uid);
            }
        } else {
            videoEngine.stopRendering(uid);
        }
        Trace.info("RtcEngineImpl", "stopVideoRending(" + uid + ") done");
    }

    private void stopVideoReceive(long uid) {
        Trace.info("RtcEngineImpl", "stopVideoReceive(" + uid + ") start");
        // Disables receive in the media engine before stopping the video engine's receiver; -1
        // covers every entry. The channels remain until deleteVideoChannel.
        if (uid == -1L) {
            for (RemoteUser user : remoteUsers.values()) {
                mediaEngine.disableVideoReceive(user.uid);
                videoEngine.stopReceiving(user.uid);
            }
        } else {
            mediaEngine.disableVideoReceive(uid);
            videoEngine.stopReceiving(uid);
        }
    }

    /**
     * 设置本地视频渲染的view
     */
    @Override
    public synchronized int setupLocalVideoRenderer(IVideoRender render, int renderMode, boolean mirror) {
        // Returns -1 when video is disabled. A render already attached to a different session
        // throws, but that check runs only once a config exists. Returns 0 when the video engine
        // accepts the renderer.
        Trace.info("RtcEngineImpl", new StringBuilder().append("setupLocalVideoRenderer:").append(render == null ? "null" : Integer.toHexString(render.hashCode())).append(",render mode:").append(renderMode).append(", mirror:").append(mirror).toString());

        if (!videoEnabled) {
            Trace.info("RtcEngineImpl", "setup local video renderer error: video is not enabled!");
            return -1;
        }
        if (render != null && render.isAttachedToSession() && config != null) {
            if (render.getAttachedSession() != config.userId) {
                throw new RuntimeException("the canvas already attached a user, reused need detach.");
            }
        }
        return videoEngine.setupLocalRenderer(render, renderMode, mirror) ? 0 : -1;
    }

    @Override
    public synchronized int setupRemoteVideoRenderer(IVideoRender render, long uid, int renderMode, boolean mirror) {
        // uid 0 is rejected by Checks.checkArgument before anything else. A render attached to
        // another uid throws RuntimeException, while one attached to the same uid can be reused.
        Checks.checkArgument(uid != 0, "uid can not be 0.");

        Trace.info("RtcEngineImpl", new StringBuilder().append("setupRemoteVideoRenderer:").append(render == null ? "null" : Integer.toHexString(render.hashCode())).append(", uid:").append(uid).append(",render mode:").append(renderMode).append(", mirror:").append(mirror).toString());
        if (!videoEnabled) {
            Trace.info("RtcEngineImpl", "setup remote video renderer error: video is not enabled!");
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
        // Returns 0 when the video engine accepts the request and -1 otherwise; the outcome is
        // posted later from onSnapshot.
        StatsEvent.record(StatsEvent.TAKE_SNAPSHOT);
        Trace.info("RtcEngineImpl", "takeSnapshot: " + uid);
        return videoEngine.takeSnapshot(uid) ? 0 : -1;
    }

    /**
     * Acts only in engine state 3 and returns -1 otherwise. In audience mode, or with video off,
     * it unpublishes; otherwise it publishes once (auto publish on and videoPublished still false).
     * If neither branch acts, it returns -1001.
     */
    private int updatePublishStatus() {
        int pubUnPubResult;
        if (engineState.get() != 3) {
            return -1;
        }

        StringBuilder extra = new StringBuilder();

        // For the audience or with video off: unpublishes if auto publish is on or video is
        // published; otherwise nothing happens and the result is -1001.
        if (isSingleUserMultiMode() || !videoEnabled) {
            if (autoPublish || videoPublished)
                pubUnPubResult = stopVideoPublish();
            else
                pubUnPubResult = -1001;

            // With video off, every video subscription is also cancelled, and each result is
            // logged.
            if (!videoEnabled) {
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
            // Publishes only when auto publish is on and nothing is published yet.
            if (autoPublish && !videoPublished)
                pubUnPubResult = publishVideoInternal();
            else
                pubUnPubResult = -1001;

            // Auto subscribe subscribes each peer again at its smallest published type; peers
            // without published types are skipped.
            if (autoSubscribe) {
                Collection<RemoteSubscription> sessions = peerSessions.values();
                extra.append(" sub: [");
                for (RemoteSubscription subscription : sessions) {
                    int subType = minSubscribeType(subscription.getSubscribeTypes());
                    if (subType != -1) {
                        int r = subscribeRemoteVideo(subscription.getUid(), subType);
                        extra.append(subscription.getUid()).append(":").append(r).append(" ");
                    }
                }
                extra.append("]");
            }
        }
        Trace.info("RtcEngineImpl", -300000L, "update auto publish status , video = " + videoEnabled + " , audience = " + isSingleUserMultiMode() + " , set pub video = " + videoPublished + " , auto pub = " + autoPublish + " , pubUnPubResult = " + pubUnPubResult + extra);

        return pubUnPubResult;
    }

    @Override
    public synchronized int setRole(int role) {
        // Needs multi mode, otherwise -2, and the same role returns 0 at once. The new role is
        // stored first, so before the connection is set up only the field changes. Once started,
        // role 1 stops recording, mixing, video and voice sending, and any other role starts voice
        // and video. Publish state is updated in every accepted case.
        Trace.info("RtcEngineImpl", "setRole: " + role);
        StatsEvent.record(StatsEvent.SET_ROLE);

        if (!audienceRole) {
            Trace.info("RtcEngineImpl", "role only supported multi mode");
            return -2;
        }

        if (role == clientRole)
            return 0;

        this.clientRole = role;
        if (started.get()) {
            if (mediaEngine != null) {
                // The media engine is told the user is in the audience exactly when the role is 1.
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
                if (!startVoiceSend()) {
                    // A failed voice start is reported to the app as device event 3002, and video
                    // still starts.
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
        // The mode switch happens only in engine state 3; in other states the flag is just
        // recorded.
        if (!videoEnabled) {
            videoEnabled = true;
            if (engineState.get() == 3) {
                switchToVideoMode();
            }
            updatePublishStatus();
        } else {
            Trace.info("RtcEngineImpl", "video is already enabled");
        }

        if (videoEnabled && !autoVideoEnabled) {
            videoStateWatcher.onVideoEnabled();
        }

        Trace.info("RtcEngineImpl", "enable video : " + videoEnabled);

        return videoEnabled ? 0 : -2;
    }

    @Override
    public synchronized int disableVideo() {
        // Returns 0 in every case, since videoEnabled is false at the end.
        Trace.info("RtcEngineImpl", "disable video");
        if (videoEnabled) {
            videoEnabled = false;
            if (engineState.get() == 3) {
                switchToAudioMode();
            }
            updatePublishStatus();
        } else {
            Trace.info("RtcEngineImpl", "video is already disabled");
        }

        if (!videoEnabled) {
            videoStateWatcher.onVideoDisabled();
        }

        return videoEnabled ? -1 : 0;
    }

    private boolean switchToVideoMode() {
        // Sets device manager mode 0 and turns proximity off. It then starts sending unless in
        // audience mode, receives all remote video, and tells the media engine that video is on.
        // Always returns true.
        Trace.info("RtcEngineImpl", "switchToVideoMode");

        audioDeviceManager.setMode(0);
        audioDeviceManager.setProximityEnabled(false);

        if (!isSingleUserMultiMode()) {
            startVideoSend();
        }
        startVideoReceive(-1L);
        mediaEngine.setVideoEnabled(videoEnabled);

        reportMonitorState();
        return true;
    }

    private boolean switchToAudioMode() {
        // Restores proximity from the call setting, stops sending, preview and all remote receive,
        // then tells the media engine that video is off.
        Trace.info("RtcEngineImpl", "switchToAudioMode");

        audioDeviceManager.setProximityEnabled(audioCallProximity);
        stopVideoSend();
        stopVideoPreview();
        stopVideoReceive(-1L);
        mediaEngine.setVideoEnabled(videoEnabled);

        reportMonitorState();
        return true;
    }

    private void reportMonitorState() {
        // Records a mode switch only outside multi mode.
        if (!isLiveEnabled()) {
            StatsEvent.record(StatsEvent.VIDEO_MODE_SWITCH);
        }
    }

    @Override
    public synchronized int muteLocalVideoStream(boolean mute) {
        // Refused with -1 in audience mode. The flag is stored even before the connection is set
        // up, so startVideoSend applies it later; once started, sending stops or starts right
        // away.
        Trace.info("RtcEngineImpl", "muteLocalVideoStream: " + mute);
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience, unsupported muteLocalVideoStream");
            return -1;
        }
        localVideoMuted = mute;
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
        // Mute stops receiving only if the stream is currently received, and unmute restarts it
        // only if it is not. Always returns 0.
        Trace.info("RtcEngineImpl", "muteRemoteVideoStream: " + uid + "#" + mute);
        if (mute) {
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
        // This returns the localVideoMuted field, which muteLocalVideoStream sets to its mute
        // argument.
        return localVideoMuted;
    }

    @Override
    public synchronized boolean remoteVideoStreamMuted(long userId) {
        // A stream counts as muted whenever the video engine is not receiving it, for any reason.
        return !videoEngine.isReceiving(userId);
    }

    @Override
    public void setAsMainArea(long uid, IRtcRoomServerHandler callback) {
        // Not synchronized. Needs live mode (callback code 300) and a non-empty live URL (callback
        // code 301). An exception from the room server client is reported as 400 with its message.
        // The callback may be null in every case.
        if (!liveMode) {
            if (callback != null) {
                callback.onResult(300, "not in live mode");
            }
            Trace.error("RtcEngineImpl", "setAsMainArea not live mode ");
            return;
        }

        if (TextUtils.isEmpty(anchorName)) {
            if (callback != null) {
                callback.onResult(301, "not anchor");
            }
            Trace.error("RtcEngineImpl", "setAsMainArea not anchor");
            return;
        }

        try {
            RoomServerClient.setAsMainArea(uid, config.channel, config.roomServerToken, config.userId, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(400, e.getMessage());
            }
            Trace.error("RtcEngineImpl", e.getMessage());
        }
    }

    @Override
    public synchronized int startAVRecording(long uid) {
        // The local uid maps to session 0. A remote uid needs a video subscription or subscribed
        // audio, otherwise -1. The record engine is initialized on first use. Local recording is
        // also marked on the video engine, and the EngineFlags recording flags are set when their
        // feature is enabled.
        StatsEvent.record(StatsEvent.START_AV_RECORDING);
        long sessionId = uid == config.userId ? 0L : uid;

        RemoteSubscription subscription = null;
        if (sessionId != 0L) {
            subscription = peerSessions.get(sessionId);
            if (subscription == null || !subscription.isVideoSubscribed()) {
                if (!audioSubscribed) {
                    Trace.error("RtcEngineImpl", "try record remote video, but not subscribe video and audio , uid : " + sessionId);
                    return -1;
                }
            }
        }
        // 启动录制
        boolean ret = recordManager != null && initLocalRecord() && recordManager.startAVRecording(sessionId);

        if (!ret) {
            return -1;
        }

        if (sessionId == 0L) {
            videoEngine.setLocalRecording(true);
        }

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
        // The flags are cleared whether or not the record engine stopped successfully; the return
        // value still reflects its result.
        long sessionId = uid == config.userId ? 0L : uid;

        // 关闭录制
        boolean ret = recordManager != null && recordManager.stopAVRecording(sessionId);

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
        StatsEvent.record(StatsEvent.START_AUDIO_RECORDING);
        boolean ret = recordManager != null && initLocalRecord() && recordManager.startAudioRecording();
        return !ret ? -1 : 0;
    }

    @Override
    public int startAudioRecording(int audioSource) {
        // Stores the audio source and applies it to the record engine if there is one, then runs
        // the synchronized startAudioRecording. This overload holds no lock while storing.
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
     * localRecordReady serves as the "recording already set up" flag. Once init succeeds, later
     * calls reuse the same directory and create no new one.
     */
    private boolean initLocalRecord() {
        // 已初始化
        if (localRecordReady) {
            return true;
        }
        // 录制的依赖, 检测权限
        if (!PermissionUtil.hasStoragePermission(EngineFlags.appContext)) {
            Trace.error("RtcEngineImpl", "init local record error: no permission!");
            return false;
        } else if (EngineFlags.appContext.getExternalFilesDir("record") == null) {
            Trace.error("RtcEngineImpl", "init local record error: can not find dir!");
            return false;
        } else {
            // 初始化Instance, 构建缓存目录
            File externalFilesDir = EngineFlags.appContext.getExternalFilesDir("record");
            String dir = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
            if (StringUtils.isEmpty(dir)) {
                return false;
            }
            // Creates a directory named yyyyMMddHHmmss in local time. An existing file at that
            // path is deleted first, and if mkdirs fails the method returns false and
            // localRecordReady stays false.
            dir += "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            File recordFile = new File(dir);
            if (recordFile.exists()) {
                recordFile.delete();
            }
            if (recordFile.mkdirs()) {
                recordManager.setAudioSource(audioRecordingSource);
                localRecordReady = recordManager.init(this, this, recordFile.getAbsolutePath());
                return localRecordReady;
            }
            return false;
        }
    }

    @Override
    public void onLowStorageSpaceWarning(final long availSpace) {
        // Posts the warning to the app first, then stops every recording when availSpace is below
        // 10 * 1024 * 1024 = 10485760.
        Trace.error("RtcEngineImpl", "onLowStorageSpaceWarning ->" + availSpace);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onLowStorageSpaceWarning(availSpace);
            }
        });

        if (availSpace < 10 * 1024 * 1024) {
            recordManager.stopAll();
        }
    }

    @Override
    public void onAVRecordingStart(long uid, final String filePath) {

        // Record engine uid 0 stands for the local user and is reported as config.userId.
        final long reportedUid = uid == 0 ? config.userId : uid;
        Trace.info("RtcEngineImpl", "onAVRecordingStart ->" + uid);

        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingStart(reportedUid, filePath);
            }
        });
    }

    @Override
    public void onAudioRecordingStart(final String filePath) {
        Trace.info("RtcEngineImpl", "onAudioRecordingStart");
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingStart(filePath);
            }
        });
    }

    @Override
    public void onAVRecordingCompletion(long uid, final String filePath) {
        final long reportedUid = uid == 0 ? config.userId : uid;
        Trace.info("RtcEngineImpl", "onAVRecordingCompletion ->" + uid);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingCompletion(reportedUid, filePath);
            }
        });
    }

    @Override
    public void onAudioRecordingCompletion(final String filePath) {
        Trace.info("RtcEngineImpl", "onAudioRecordingCompletion");
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingCompletion(filePath);
            }
        });
    }

    @Override
    public boolean isRemoteUserReady(long uid, long audioSsrc) {
        // The voice side is linked first; if that fails, nothing else is tried.
        boolean ok = voiceEngine.linkRemote(uid, audioSsrc);
        if (!ok) {
            return false;
        }

        // Only video codec index 5 also links the video side.
        if (videoCodecIndex == 5
                && !videoEngine.linkRemote(uid, audioSsrc)) {
            // 视频侧失败, 撤销语音侧的关联
            voiceEngine.linkRemote(uid, 0L);
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldSendAudio(long ssrc) {
        // Passes whether the user is in the audience in multi mode (role 1) to the voice engine's
        // send decision.
        return voiceEngine.shouldSend(ssrc, audienceRole && clientRole == 1);
    }

    private void updateVideoBitrate() {
        // Acts only in live layout. The size of remoteUsers includes the local entry, so a count
        // above 1 means at least one peer; then the frame rate is capped at 15, and updated only
        // when it is above 15. With no peer, the configured frameRate is applied. For example, the
        // local user plus one peer at 24 fps drops to 15.
        if (!isLiveLayout()) {
            return;
        }
        VideoSize localSize = videoEngine.getLocalVideoSize();
        VideoSize remoteSize = videoEngine.getRemoteVideoSize();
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
        Trace.info("RtcEngineImpl", "start play capture audio");
        int ret;
        // Returns -501 without a voice engine, otherwise the voice engine's result. Usage is
        // recorded only when the voice engine exists.
        if (voiceEngine == null) {
            Trace.error("RtcEngineImpl", "start play capture audio error, voe is null!");
            ret = -501;
        } else {
            StatsEvent.record(StatsEvent.PLAY_CAPTURED_AUDIO);
            ReportCenter.getInstance().report(new ReportEvent(ReportCenter.PLAY_CAPTURED_AUDIO, true));
            ret = voiceEngine.startPlayCapturedAudio();
        }
        return ret;
    }

    @Override
    public synchronized int stopPlayCapturedAudio() {
        Trace.info("RtcEngineImpl", "stop play capture audio");
        if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "stop play capture audio error, voe is null!");
            return -501;
        } else {
            ReportCenter.getInstance().report(new ReportEvent(ReportCenter.PLAY_CAPTURED_AUDIO, false));
            return voiceEngine.stopPlayCapturedAudio();
        }
    }

    @Override
    public synchronized int setPlayCapturedAudioVolume(float volume) {
        Trace.info("RtcEngineImpl", "set play capture audio volume:" + volume);
        if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "set play capture audio volume error, voe is null!");
            return -501;
        } else {
            ApiCounter.count(ApiCounter.PLAY_CAPTURED_AUDIO_VOLUME);
            // The volume is clamped to [0, 1] before it is passed on.
            return voiceEngine.setPlayCapturedAudioVolume(Math.max(Math.min(volume, 1.0f), 0.0f));
        }
    }

    @Override
    public synchronized int startAudioMixing(String file, boolean loopback, boolean sendEnabled, int cycles, float volume) {
        ApiCounter.count(ApiCounter.START_AUDIO_MIXING);
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience unsupported startAudioMixing");
            return -700;
        } else if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "start audio mixing error, voe is null!");
            return -501;
        } else if (StringUtils.isEmpty(file)) {
            Trace.warn("RtcEngineImpl", "start audio mixing error, file path is empty!");
            return -400;
        } else {
            // The volume is clamped to [0, 1] and rounded to one decimal: 0.46 becomes round(4.6)
            // / 10 = 0.5, and 1.3 becomes 1.0.
            final float playVolume = volume < 0.0f ? 0.0f : (volume > 1.0f ? 1.0f : volume);
            final float round = (float) Math.round(playVolume * 10) / 10f;
            Trace.info("RtcEngineImpl", "start audio mixing (path:" + file + ",loop:" + loopback
                    + ",replace:" + sendEnabled + ",cycle:" + cycles + ",volume:" + round + ")");
            return voiceEngine.startAudioMixing(file, loopback, sendEnabled, cycles, round);
        }
    }

    @Override
    public int setAudioMixingPlaybackVolume(float volume) {
        // Not synchronized, and it calls the voice engine directly. The volume is clamped and
        // rounded to one decimal in the same way as in startAudioMixing.
        ApiCounter.count(ApiCounter.AUDIO_MIXING_PLAYBACK_VOLUME);
        float temp = volume < 0 ? 0 : volume;
        temp = (float) Math.round((temp > 1 ? 1 : temp) * 10) / 10;
        return voiceEngine.setAudioMixingPlaybackVolume(temp);
    }

    @Override
    public int setAudioMixingSendVolume(float volume) {
        ApiCounter.count(ApiCounter.AUDIO_MIXING_SEND_VOLUME);
        float temp = volume < 0 ? 0 : volume;
        temp = (float) Math.round((temp > 1 ? 1 : temp) * 10) / 10;
        return voiceEngine.setAudioMixingSendVolume(temp);
    }

    @Override
    public int seekAudioMixing(long timeInMs) {
        ApiCounter.count(ApiCounter.SEEK_AUDIO_MIXING);
        return voiceEngine.seekAudioMixing(timeInMs);
    }

    @Override
    public synchronized int stopAudioMixing() {
        // Refused with -700 in audience mode and with -501 without a voice engine.
        boolean audience = isSingleUserMultiMode();
        if (audience) {
            Trace.info("RtcEngineImpl", "audience unsupported stopAudioMixing");
            return -700;
        } else if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "stop audio mixing error, voe is null!");
            return -501;
        } else {
            Trace.info("RtcEngineImpl", "stop audio mixing");
            return voiceEngine.stopAudioMixing();
        }
    }

    @Override
    public synchronized int resumeAudioMixing() {
        // Returns 0 once the voice engine has been asked; the voice engine gives no result.
        if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "resume audio mixing error, voe is null!");
            return -501;
        } else {
            Trace.info("RtcEngineImpl", "resume audio mixing");
            voiceEngine.resumeAudioMixing();
            return 0;
        }
    }

    @Override
    public synchronized int pauseAudioMixing() {
        // Returns -1 without a voice engine, while the other mixing calls return -501 in that
        // case.
        if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "pause audio mixing error, voe is null!");
            return -1;
        } else {
            Trace.info("RtcEngineImpl", "pause audio mixing");
            voiceEngine.pauseAudioMixing();
            return 0;
        }
    }

    @Override
    public void preloadAudioEffect(int effectID, String filePath) {
        // Ignored without notice in audience mode; there is no return value to report it.
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience unsupported preloadAudioEffect");
            return;
        }
        audioEffectLoader.preload(effectID, filePath);
    }

    @Override
    public int playAudioEffect(int effectID, int loopback, boolean sendEnabled, float volume) {
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience unsupported playAudioEffect");
            return -700;
        }
        // Clamped to [0, 1] but not rounded, unlike audio mixing.
        final float playVolume = volume < 0.0f ? 0.0f : (volume > 1.0f ? 1.0f : volume);
        Trace.info("RtcEngineImpl", "play audio effect  , id = " + effectID + " , loopback = " + loopback + " , send = " + sendEnabled + " , volume = " + playVolume);
        return voiceEngine.playAudioEffect(effectID, loopback, sendEnabled, playVolume);
    }

    @Override
    public int stopPlayAudioEffect(int effectID) {
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience unsupported stopPlayAudioEffect");
            return -700;
        }
        Trace.info("RtcEngineImpl", "stop audio effect  , id = " + effectID);
        return voiceEngine.stopAudioEffect(effectID);
    }

    @Override
    public synchronized int setExternalAudioMixingStream(boolean enabled, boolean asSource, boolean asSink) {
        if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "set external audio mixing steam error, voe is null!");
            return -1;
        }
        Trace.info("RtcEngineImpl", "set external audio mixing stream, enable:" + enabled
                + ", as source:" + asSource + ", as sink:" + asSink);
        // enabled gates both roles: when it is false, source and sink are both turned off,
        // whatever the other flags say.
        return voiceEngine.setExternalAudioMixingStream((enabled && asSource), (enabled && asSink));
    }

    @Override
    public synchronized int pushExternalAudioMixingStream(byte[] data, int offset, int length, int position) {
        if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "push external audio mixing stream error, voe is null!");
            return -1;
        }
        return voiceEngine.pushExternalAudioMixingStream(data, offset, length, position);
    }

    @Override
    public synchronized int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context) {
        // Gives an EGL10 context to the video engine. If a different context replaces the default
        // one created at construction, the default is released; passing the default itself keeps
        // it. Returns -1 without a video engine and -2 when the video engine refuses.
        if (videoEngine == null) {
            Trace.warn("RtcEngineImpl", "updateSharedEGL10Context error, vie is null");
            return -1;
        } else {
            Trace.info("RtcEngineImpl", "updateSharedEGL10Context:" + context + " default EglContext: "
                    + (eglContext != null ? eglContext.getEglContext() : null));
            if (eglContext != null && context != eglContext.getEglContext()) {
                eglContext.release();
                eglContext = null;
            }
            boolean result = videoEngine.updateSharedEgl10Context(context);
            return result ? 0 : -2;
        }
    }


    @Override
    public synchronized int updateSharedEGLContext(EGLContext context) {
        // EGL14 version of the same steps and return codes.
        if (videoEngine == null) {
            Trace.warn("RtcEngineImpl", "updateSharedEGL14Context error, vie is null");
            return -1;
        } else {
            Trace.info("RtcEngineImpl", "updateSharedEGL14Context:" + context + " default EglContext: "
                    + (eglContext != null ? eglContext.getEglContext() : null));
            if (eglContext != null && context != eglContext.getEglContext()) {
                eglContext.release();
                eglContext = null;
            }
            boolean result = videoEngine.updateSharedEgl14Context(context);
            return result ? 0 : -2;
        }
    }

    @Override
    public void selectAudioDevice(int device) {
        // Ignored once the device manager is gone after dispose.
        if (audioDeviceManager != null) audioDeviceManager.selectDevice(device);
    }

    private void reportSession() {
        // Sends a timeout report with a newly built media config; nothing happens before the first
        // join.
        if (config != null) {
            new TimeoutReporter(EngineFlags.appContext, config, buildMediaConfig(), logDir).report();
        }
    }

    private void updateMediaEngine() {
        // Pushes the current strategy and settings, then the maximum bitrate, to the media engine.
        pushEngineConfig();
        updateMaxBitrate();
    }

    private void pushEngineConfig() {
        if (mediaEngine != null) {
            mediaEngine.updateConfig(videoQualityStrategy, videoSenderCodec, ConfigReader.read(EngineFlags.appContext), pubState,
                    audioHighQuality, audioDecodeMode, qosGrayScaleType4, audioEncodeMode, isSimulcastDisabled, arqMode, frameRate);
        }
    }

    private void updateMaxBitrate() {
        // maxBitrate is divided by 1000 when positive, so 800000 is sent as 800; an unset or zero
        // value sends -1. The second argument is always -1.
        int videoMaxBitrate = -1;
        if (maxBitrate > 0) videoMaxBitrate = maxBitrate / 1000;
        mediaEngine.setMaxBitrate(videoMaxBitrate, -1);
    }

    /**
     * engine callback
     */
    @Override
    public void onLogin(LoginResInfo result) {
        // The login result is handled on the worker rather than on the thread that delivers
        // the callback. The other engine callbacks below are handled the same way.
        Dispatcher.runOnWorker(() -> handleLoginResult(result));
    }

    @Override
    public void onReLogin(LoginResInfo result) {
        // Relogin results also go through the worker, but they reach only afterLogin; the pending
        // login flags are left to handleLoginResult.
        Dispatcher.runOnWorker(() -> handleReLoginResult(result));
    }

    private void handleLoginResult(final LoginResInfo result) {
        // Handles both first-login and reconnect results. Each pending flag is consumed once by
        // compareAndSet, which tells a join result from a reconnect result. Results that match
        // neither still update connectState and run afterLogin. If the engine is not running, or a
        // deferred reconnect starts a retry, the method returns before afterLogin.
        if (mediaEngine != null) {
            // The media engine is marked as logged in exactly when the result is 200.
            mediaEngine.setLoggedIn(result.getResult() == 200);
        }

        boolean justCreated = loginPending.compareAndSet(true, false);
        boolean justReconnected = reloginPending.compareAndSet(true, false);
        if (justCreated) {
            reportLoginInfo(result);
        }

        // The code is stored before the checks below, so the session report shows the latest
        // result.
        connectState = (int) result.getResult();
        if (StringUtils.isNotEmpty(result.getAppTag()))
            appTag = result.getAppTag();

        if (monitor != null) {
            switch (connectState) {
                case 200:
                    monitor.getConnectTimer().markConnected();
                    Trace.info("RtcEngineImpl", "onConnectedServer, signalElapsed->" + monitor.getConnectTimer().getSignalElapsed() +
                            ", connectElapsed->" + monitor.getConnectTimer().getConnectElapsed());
                    break;
                case 101:
                    monitor.onLoginFailed();
                    break;
            }
        }
        int joinElapsed = monitor == null ? -1 : monitor.getConnectTimer().getJoinElapsed();
        if (justCreated || justReconnected) {
            Trace.info("RtcEngineImpl", "onConnectedServer->" + result.toString()
                    + " , reconnected = " + justReconnected);

            if (engineState.get() != 3) {
                Trace.info("RtcEngineImpl", "status not running");
                return;
            }

            // High-quality audio stays on only if it was on and both the login result and the
            // voice engine support it; nothing here turns it back on.
            audioHighQuality = audioHighQuality && result.isHighQualityAudio() && voiceEngine.isHighQualitySupported();

            // A 200 result clears the reconnect bookkeeping. A 101 result while a reconnect is
            // deferred retries at once and, if the retry starts, stops here.
            if (connectState == 200) {
                reconnectPending.set(false);
                reloginCount.set(0);
            } else if (connectState == 101 && reconnectPending.get()) {
                Trace.info("RtcEngineImpl", "relogin from pending reconnect!");
                //try another relogin
                if (tryRelogin()) {
                    Trace.info("RtcEngineImpl", "pending consumed, relogining!");
                    return;//for there is a relogin, no need to do the following
                }
            }
            // A join result is always posted as onJoinedChannel, whatever its code; a 101 join
            // result also sends a timeout report.
            if (justCreated) {
                postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onJoinedChannel((int) result.getResult(), result.getAudioFile(), result.getVideoFile(), joinElapsed);
                    }
                });
                if (connectState == 101) {
                    reportSession();
                }
            } else {
                if (connectState == 101) {
                    // Reconnect retries are capped by reloginCount. The counter is reset to 0 on a
                    // 200 result and is raised in handleServerDisconnect. Once it reaches 2, the
                    // server disconnect is reported with reason 1 instead of trying again.
                    if (reloginCount.get() < 2) {
                        Trace.info("RtcEngineImpl", "relogin timeout, try again!");
                        tryRelogin();
                    } else {
                        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                            @Override
                            void dispatch(IRtcEventHandler handler) {
                                handler.onDisconnectServer(1);
                            }
                        });
                        reportSession();
                    }
                } else if (connectState != 200) {
                    postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            handler.onJoinedChannel((int) result.getResult(), result
                                    .getAudioFile(), result.getVideoFile(), joinElapsed);
                        }
                    });
                }
            }
            // In multi mode a successful login builds the connect step locally through
            // notifyConnectedInfo.
            if (connectState == 200 && audienceRole) {
                notifyConnectedInfo();
            }
        }
        afterLogin(result);
    }

    private void handleReLoginResult(final LoginResInfo result) {
        Trace.info("RtcEngineImpl", "re login call back , result = " + (result == null ? "null" : result
                .getResult()));
        afterLogin(result);
    }

    private void afterLogin(LoginResInfo result) {
        // Only a 200 result acts: the QoS flags are recomputed without reloading, video is
        // published and audio subscribed as requested, and the debugger receives the current mode
        // and counts.
        if (result != null && result.getResult() == 200) {
            updateQosStrategy(false);
            // publish and subscribe only when requested; -1001 means the request was skipped
            int pubRes = !isSingleUserMultiMode() && videoEnabled && (autoPublish || videoPublished) ? publishVideoInternal() : -1001;
            int subRes = autoSubscribe || audioSubscribed ? startActiveAudioSubscribe() : -1001;
            Trace.info("RtcEngineImpl", -300000L, "after login , pub result = " + pubRes + ", sub audio = " + subRes + ", auto pub = " +
                    autoPublish + ", auto sub = " + autoSubscribe + ", pre pub = " + videoPublished + ", pre sub = " + audioSubscribed);
            debugger.apply(this, audienceRole, publishMode, highResCount, cameraMode);
        }
    }

    private void reportLoginInfo(LoginResInfo result) {
        // Builds and sends the login report. The config fields stay empty when no config exists,
        // and without a media engine the session id comes from an empty object.
        LoginReport loginInfo = new LoginReport();
        if (config != null) {
            loginInfo.setUid("" + config.userId);
            loginInfo.setChannel("" + config.channel);
        }
        loginInfo.setAudience(audienceRole);
        loginInfo.setServerAudioRecord(serverAudioRecord);
        loginInfo.setServerVideoRecord(serverVideoRecord);
        loginInfo.setServerRecordMode(serverRecordMode);
        loginInfo.setServerRecordSpeaker(serverRecordSpeaker);
        SessionInfo info = mediaEngine == null ? SessionInfo.obtain() : mediaEngine.getSessionInfo();
        loginInfo.setSessionId(info.getId());
        loginInfo.setBweMode(bweMode);
        loginInfo.setResultCode((int) result.getResult());
        new LoginReporter(EngineFlags.appContext, loginInfo).report();
    }

    private void notifyConnectedInfo() {
        // Builds connect info locally from this device's defaults, with the local protocol version
        // on both sides, so the agreed version equals the local one. It goes through onConnected,
        // so setup runs on the worker just as for a connect from the server.
        ConnectInfo connect = new ConnectInfo();
        connect.setAudioCodec(VoiceSessionFactory.getAudioCodec(audienceRole));
        connect.setVideoCodec(VideoProfiles.defaultCodec(audienceRole));
        connect.setVideoResolution(VideoProfiles.defaultDecodeResolution(audienceRole));
        connect.setLocalProtocolVersion(NEMediaEngine.getProtocolVersion());
        connect.setRemoteProtocolVersion(NEMediaEngine.getProtocolVersion());
        connect.setMode(0);
        connect.setFlags(ConnectFlags.encode(10));
        onConnected(connect);
    }

    @Override
    public void onConnected(ConnectInfo connect) {
        Dispatcher.runOnWorker(() -> handleConnected(connect));
    }

    private synchronized void handleConnected(final ConnectInfo connect) {
        // Synchronized and guarded by state 3 and by started, so setup runs once per session and
        // reconnects only log. It agrees the protocol version, adds the local user to remoteUsers,
        // chooses codecs and limits, tells the app the call is established, sets up the audio
        // device, starts sending unless in audience mode, and finally replays users that joined
        // earlier.
        Trace.info("RtcEngineImpl", "onConnected");
        Trace.info("RtcEngineImpl", connect.toString());

        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }

        if (!started.compareAndSet(false, true)) {
            Trace.info("RtcEngineImpl", "reConnecting");
            return;
        }

        agreedProtocolVersion = (int) Math.min(connect.getLocalProtocolVersion(), connect.getRemoteProtocolVersion());
        Trace.info("RtcEngineImpl", "my protocol version -> " + (connect.getLocalProtocolVersion()));
        Trace.info("RtcEngineImpl", "remote protocol version -> " + connect.getRemoteProtocolVersion());

        // The local user is stored with the agreed version; startVideoSend reads this entry.
        RemoteUser user = new RemoteUser();
        user.uid = config.userId;
        user.videoProtocolVersion = agreedProtocolVersion;
        remoteUsers.put(config.userId, user);
        if (monitor != null) {
            monitor.onSelfJoined(config.userId);
        }

        int mediaAudioType = VoiceSessionFactory.getAudioCodec(audienceRole);
        if (audioSpecialCodec != -1) {
            Trace.warn("RtcEngineImpl", "has special audio codec = " + audioSpecialCodec);
            mediaAudioType = audioSpecialCodec;
        }

        encoderAudioCodec = (int) connect.getAudioCodec();
        // The encoder codec is the digit with the highest score across the server's codec value
        // and the local choice. An unsupported result falls back to 4.
        encoderAudioCodec = mostFrequentDigit(encoderAudioCodec, mediaAudioType);
        if (!RtcAudioCodec.isSupported(encoderAudioCodec)) {
            Trace.warn("RtcEngineImpl", "confirm audio codec not supported(" + encoderAudioCodec + ")");
            encoderAudioCodec = 4;
        }
        Trace.info("RtcEngineImpl", "audio codec for encoder = " + encoderAudioCodec);

        videoCodecIndex = (int) connect.getVideoCodec();
        Trace.info("RtcEngineImpl", "video codec index -> " + videoCodecIndex);

        Trace.info("RtcEngineImpl", "video other decode resolution index -> " + connect.getVideoResolution());
        resolutionLimit = (int) connect.getVideoResolution();
        Trace.info("RtcEngineImpl", "video encode resolution max = " + resolutionLimit);

        // Protocol versions below 24 always turn high-quality audio off.
        if (agreedProtocolVersion < 24) {
            Trace.info("RtcEngineImpl", "disable audio high quality");
            audioHighQuality = false;
        }

        boolean h264HighProfile = agreedProtocolVersion >= 39 && !audienceRole;
        if (h264HighProfile) Trace.info("RtcEngineImpl", "video use high profile!");

        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                Trace.info("RtcEngineImpl", "notify onCallEstablished");
                handler.onCallEstablished();
            }
        });

        // The device manager mode is 0 with video enabled and 2 otherwise. Proximity is only
        // enabled when video is off and call proximity was requested.
        audioDeviceManager.init(videoEnabled ? 0 : 2,
                audioCallProximity, this);
        audioDeviceManager.setProximityEnabled(!videoEnabled && audioCallProximity);
        // The adapt mode is 0 in multi mode, and otherwise decoded from the connect flags.
        AdaptController.getInstance().setMode(audienceRole ? 0 : ConnectFlags.decode(connect.getFlags()));

        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "role is audience");
        } else {
            //send voice
            if (!startVoiceSend()) {
                postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onDeviceEvent(3002, "start voice send error");
                    }
                });
            }
            startVideoSend();
        }

        // users that joined before the connection was set up
        int size = peopleJoinInfos.size();
        // Each replay goes back through onPeopleJoined, so it runs later on the worker. started is
        // already true by then, so the users are processed instead of being queued again.
        for (int i = 0; i < size; i++) {
            long userId = peopleJoinInfos.keyAt(i);
            PeopleJoinInfo pj = peopleJoinInfos.get(userId);
            onPeopleJoined(userId, pj);
        }
        peopleJoinInfos.clear();

        // Only present in low-energy mode.
        if (videoSource != null) videoSource.onConnected();
    }

    @Override
    public void onServerDisconnected(int reason) {
        Dispatcher.runOnWorker(() -> handleServerDisconnect(reason));
    }

    private void handleServerDisconnect(int reason) {
        // In multi mode a reason-1 disconnect retries while reloginCount.getAndIncrement() is
        // below 2, and tryRelogin increments the same counter. Starting from 0, the first such
        // disconnect reads 0 and the counter ends at 2, so a second one reads 2 and does not retry
        // unless a 200 result has reset it. Reason 3 leaves the channel; leaveChannel clears
        // reloginPending, so that disconnect is always posted.
        Trace.info("RtcEngineImpl", "onDisconnectServer:" + reason);

        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
        } else {
            if (isLiveEnabled() && reason == 1 && needsLogin()) {
                if (reloginCount.getAndIncrement() < 2) {
                    Trace.info("RtcEngineImpl", "disconnect server, login again!");
                    tryRelogin();
                }
            }

            if (reason == 3) leaveChannel();
            // When reloginPending is set, no disconnect event is sent here. The next login
            // result will then go through the reconnect path instead.
            if (!reloginPending.get()) postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onDisconnectServer(reason);
                }
            });
        }
    }

    @Override
    public void onPeerDisconnected() {
        Trace.info("RtcEngineImpl", "onPeerDisconnected");
    }

    @Override
    public void onPeopleJoined(long account, PeopleJoinInfo info) {
        Dispatcher.runOnWorker(() -> handlePeopleJoined(account, info));
    }

    private synchronized void handlePeopleJoined(final long userId, PeopleJoinInfo info) {
        // Users are queued until the connection is set up. A uid already known is reset in both
        // engines but keeps its existing entry, so its stored protocol version and energy level
        // are not refreshed. A new uid gets an entry with its join time. Voice and video receiving
        // then start, the live bitrate is updated and the app is told.
        Trace.info("RtcEngineImpl", "onUserJoin->" + userId + ", " + info.toString());

        if (!started.get()) {
            peopleJoinInfos.put(userId, info);
            Trace.info("RtcEngineImpl", "pending user");
            return;
        }

        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }

        if (remoteUsers.containsKey(userId)) {
            videoEngine.stopReceiving(userId);
            videoEngine.resetChannel(userId);
            videoEngine.removeRemoteUser(userId);
            voiceEngine.stopReceiving(userId);
            voiceEngine.resetChannel(userId);
            voiceEngine.removeRemoteUser(userId);
        } else {
            RemoteUser user = new RemoteUser();
            user.uid = userId;
            user.videoProtocolVersion = (int) info.getProtocolVersion();
            user.clientType = info.getClientType();
            user.energyLevel = info.getEnergyLevel();
            user.joinTime = SystemClock.elapsedRealtime();
            remoteUsers.put(userId, user);

            // Users that join with energy level 0 are also kept in lowEnergyUsers, besides
            // remoteUsers.
            if (user.energyLevel == 0) {
                lowEnergyUsers.put(userId, user);
                Trace.info("RtcEngineImpl", "user " + userId + " is low energy!");
            }
        }
        if (monitor != null) monitor.onUserJoined(userId);

        //receive voice
        startVoicePlayout(userId);
        //receive video
        startVideoReceive(userId);

        updateVideoBitrate();
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserJoined(userId);
            }
        });
    }


    @Override
    public void onPeopleLeft(final long uid, final int reason) {
        Dispatcher.runOnWorker(() -> handleUserLeave(uid, reason));
    }

    private synchronized void handleUserLeave(long uid, int reason) {
        // Ignored unless running. Tears down voice (playout, receive, channel) and then video
        // (rendering, receive, channel) for the uid before removing it from the maps. Without a
        // monitor, the app receives placeholder stats with duration and freeze rate -1.
        Trace.info("RtcEngineImpl", "onUserLeave->" + uid + " #" + reason);
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        stopVoicePlayout(uid);
        stopVoiceReceiving(uid);
        deleteVoiceChannel(uid);

        stopVideoRendering(uid);
        stopVideoReceive(uid);
        deleteVideoChannel(uid);

        // The uid leaves all three maps before updateVideoBitrate, so the bitrate update and the
        // logged count already exclude it.
        remoteUsers.remove(uid);
        lowEnergyUsers.remove(uid);
        peerSessions.remove(uid);

        updateVideoBitrate();
        Trace.info("RtcEngineImpl", "user remained->" + remoteUsers.size());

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
            void dispatch(IRtcEventHandler handler) {
                handler.onUserLeave(uid, stats, reason);
            }
        });

    }

    @Override
    public void onLogoutFinished() {
        Dispatcher.runOnWorker(() -> handleLogoutFinished());
    }

    private void handleLogoutFinished() {
        // Deactivates the media engine. With a monitor, the session is finished there, and
        // statsListener posts onLeaveChannel when the monitor reports session state 1; without
        // one, an empty SessionStats is posted as the leave event.
        Trace.info("RtcEngineImpl", "onLogoutFinished");
        if (mediaEngine != null) {
            mediaEngine.setActive(false);
        }
        if (monitor != null) {
            monitor.finishSession();
        } else {
            postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onLeaveChannel(new SessionStats());
                }
            });
        }
    }

    @Override
    public void onReceivedAudioSignal(final long uid, long seq, final long sendtime, long recvtime, long length, long lost, long jitter) {
        // Counts received audio only while started and only when a monitor exists; this runs on
        // the caller's thread.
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
        // While started, frames go straight to the video engine on the calling thread, and the
        // monitor also counts the frame height.
        if (started.get()) {
            videoEngine.receiveVideo(data, uid, width, height, usePerson);
            if (monitor != null) {
                monitor.getCollector().onVideoReceived(uid, height);
            }
        }
    }

    @Override
    public void onForceIdrFrame(long uid, int what) {
        if (started.get()) {
            // Only the what value reaches the video engine; uid is not passed on.
            videoEngine.forceIdrFrame(what);
        }
    }

    @Override
    public void onVideoDropFrame(final int flag, final int longTime, final int type) {
        Dispatcher.runOnWorker(() -> handleVideoDropFrame(flag, longTime, type));
    }

    private void handleVideoDropFrame(int flag, int longTime, int type) {
        // Ignored unless running; otherwise passes the drop request to the video engine.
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

    private void handleNetQuality(long uid, int pbuid, NetStatInfo source) {
        // Copies RTT and loss rates into NetStats and recycles the source; with a null source all
        // values stay at their defaults. The profile manager is updated on the worker, and the app
        // is notified on the main thread.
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
            void dispatch(IRtcEventHandler handler) {
                handler.onNetworkQuality(uid, pbuid, stats);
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
            void dispatch(IRtcEventHandler handler) {
                handler.onProtocolIncompatible(status);
            }
        });
    }

    @Override
    public void onRequestChangeVideoBitrate(int bitrate, int lowBitrate, float lowScale, int type) {
        Dispatcher.runOnWorker(() -> handleVideoBitrateRequest(bitrate, lowBitrate, lowScale, type));
    }

    private void handleVideoBitrateRequest(int bitrate, int lowBitrate, float lowScale, int type) {
        // A negative bitrate skips the statistics update. The encoder receives bitrate times 1000,
        // so 500 becomes 500000, while lowBitrate is passed unscaled, and only while the video
        // engine is sending.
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

    private void handleLiveEvent(int event) {
        // Unlike the other events, this calls the app handler directly on the worker thread and
        // without a state check.
        Trace.info("RtcEngineImpl", "onLiveEvent:" + event);

        if (eventHandler != null) {
            eventHandler.onLiveEvent(event);
        }
    }

    @Override
    public void onPublicIpChange(String ip, boolean must) {
        Dispatcher.runOnWorker(() -> handlePublicIpChange(ip, must));
    }

    private void handlePublicIpChange(String ip, boolean must) {
        Trace.info("RtcEngineImpl", "onPublicIpChange:" + ip + "@" + must);
        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        // Logs in again when forced, or when the new IP differs from appTag.
        if (must || !appTag.equals(ip)) {
            tryRelogin();
        }
    }

    @Override
    public void onPeerNetTypeChange(int type) {
        Trace.info("RtcEngineImpl", "onPeerNetTypeChange->" + NetTypes.toName(type));
    }

    @Override
    public void onVideoFrameData(byte[] data, int size, int width, int height, int imgwidth, int imgheight) {
        // Frames go to the media engine unless the debugger intercepts them, and the statistics
        // count the frame either way. Nothing happens without a media engine.
        if (mediaEngine != null) {
            if (!debugger.interceptVideoFrame(data, size, width, height)) {
                mediaEngine.pushVideoFrame(data, size, width, height, imgwidth, imgheight);
            }

            if (monitor != null) {
                monitor.getCollector().onVideoSent(width, size);
            }

            if (videoSource != null) {
                videoSource.onVideoFrameSent(width, size);
            }
        }
    }

    @Override
    public int onPushAudioFrame(long uid, WrappedNativeAudioFrame frame) {
        // Returns 0 when there is no media engine, and -1 only when the push is refused.
        return mediaEngine == null || mediaEngine.pushAudioFrame(frame) ? 0 : -1;
    }

    @Override
    public WrappedNativeAudioFrame onPullAudioFrame(long uid, int sampleRate) {
        return mediaEngine != null ? mediaEngine.pullAudioFrame(uid, sampleRate) : null;
    }

    @Override
    public synchronized int muteRemoteAudioStream(long uid, boolean mute) {
        // uid -1 means all users, and only that case is recorded.
        if (uid == -1) {
            StatsEvent.record(StatsEvent.MUTE_REMOTE_AUDIO_STREAM);
            ReportCenter.getInstance().report(new ReportEvent(ReportCenter.MUTE_REMOTE_AUDIO_STREAM, mute));
        }
        // Mute stops playout when it is playing. Unmute for -1 always restarts playout for
        // everyone, and for a single uid only when it is muted.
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
        if (isSingleUserMultiMode()) {
            Trace.info("RtcEngineImpl", "audience unsupported muteLocalAudioStream");
            return -1;
        }
        StatsEvent.record(StatsEvent.MUTE_LOCAL_AUDIO_STREAM);
        ReportCenter.getInstance().report(new ReportEvent(ReportCenter.MUTE_LOCAL_AUDIO_STREAM, mute));

        voiceEngine.muteLocalAudio(mute);
        return 0;
    }

    @Override
    public synchronized boolean localAudioStreamMuted() {
        return voiceEngine.isLocalAudioMuted();
    }

    @Override
    public synchronized boolean remoteAudioStreamMuted(long uid) {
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
        // Route 0 counts as the speaker.
        return audioDeviceManager.getAudioRoute() == 0;
    }

    @Override
    public synchronized int setSpeakerphoneOn(boolean on) {
        // Speaker on sets route 0 and device 0; otherwise route 2 and device -1.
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
        // Must be called before the connection is set up: -1 once started, -2 without a voice
        // engine, -3 when the voice engine refuses. The report is sent in every case.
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
        // The data length is checked against sampleNum * 2 bytes; for example, 480 samples need at
        // least 960 bytes. These checks run before the started check, so bad input throws even
        // before joining.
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
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameAvailable(uid);
            }
        });
    }

    @Override
    public void onVideoDeviceEvent(final long uid, final int code, final String info) {
        Trace.info("RtcEngineImpl", "onVideoDeviceEvent->" + uid + "#" + code + "#" + info);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onDeviceEvent(toVideoErrorCode(code), info);
            }
        });
    }

    @Override
    public void onVideoOrientationChanged(final long uid, int angle) {
        // Posted to the main thread. The state and the debugger are checked when the task runs,
        // not when the callback arrives.
        HandlerUtils.post(mainHandler, () -> {
            if (engineState.get() == 3 && mediaEngine != null && !debugger.interceptOrientation(angle)) {
                mediaEngine.setVideoOrientation(uid, angle);
            }
        });
    }

    @Override
    public void onRemoteVideoUpdate(final long uid) {
        HandlerUtils.post(mainHandler, () -> {
            if (engineState.get() == 3 && mediaEngine != null) {
                mediaEngine.updateRemoteVideo(uid);
            }
        });
    }

    @Override
    public void onVideoFpsReported(final long uid, final int fps) {
        // Forwarded only when fps reporting was enabled through parameters.
        if (videoFpsReported) {
            postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onVideoFpsReported(uid, fps);
                }
            });
        }
    }

    @Override
    public void onFirstFrameRendered(final long uid) {
        Trace.info("RtcEngineImpl", "onFirstFrameRendered->" + uid);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameRendered(uid);
            }
        });
    }

    @Override
    public void onFrameResolutionChanged(final long uid, final int width, final int height, final int angle) {
        Trace.info("RtcEngineImpl", "onFrameResolutionChanged->" + uid + "#" + width + "x" + height + ":" + angle);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoFrameResolutionChanged(uid, width, height, angle);
            }
        });
    }

    @Override
    public void onSnapshot(final long uid, final boolean success, final String path) {
        Trace.info("RtcEngineImpl", "onSnapshot->" + uid + "#" + success);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onTakeSnapshotResult(uid, success, path);
            }
        });
    }

    @Override
    public void onVideoCapturerStarted(final boolean success) {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStarted(success);
            }
        });
    }

    @Override
    public void onVideoCapturerStopped() {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStopped();
            }
        });
    }

    @Override
    public void onVideoSenderCodecChanged(final int deviceCodecType) {
        Trace.info("RtcEngineImpl", "onVideoSenderCodecChanged->" + deviceCodecType);
        // On the worker and only while running: a new codec type is stored and pushed, and the
        // same type is ignored.
        Dispatcher.runOnWorker(() -> {
            if (engineState.get() == 3 && mediaEngine != null) {
                if (videoSenderCodec != deviceCodecType) {
                    videoSenderCodec = deviceCodecType;
                    pushEngineConfig();
                }
            }
        });
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] result, VideoFilterParameter param) {
        StatsEvent.record(StatsEvent.VIDEO_FRAME_FILTER);
        // Without an app handler, video frames are reported as not handled (false).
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
     * Acts only while engineState is 3, apply is set and the video type is not excluded. The
     * kbps result is scaled before it is stored: 800 becomes 800000.
     */
    @Override
    public void onChange(boolean first, boolean second, boolean apply, int videoType) {
        if (engineState.get() != 3) {
            return;
        }
        if (!apply || com.netease.nrtc.utility.VideoTypeUtils.isExcluded(videoType)) {
            return;
        }
        com.netease.nrtc.base.Resolution resolution = VideoProfileManager.getInstance().getResolution(videoType);
        PublishVideoProfile params = new PublishVideoProfile(videoType, resolution.width(), resolution.height(), frameRate);
        int kbps = mediaEngine.setPublishVideoProfile(params, Options.get(EngineFlags.VIDEO_PUBLISH));
        int videoBitrate = kbps * 1000;
        VideoProfileManager.getInstance().setBitrate(videoBitrate, videoType);
        Trace.info("RtcEngineImpl", "onChange : video bitrate : " + kbps + " , type:" + videoType + " , w : " + resolution.width() + " , h : " + resolution.height() + " , r : " + frameRate);
    }

    /**
     * connectionType is recorded and the event is posted before the config check, so the app is
     * notified even before a config exists. Type 70 neither reaches the media engine nor triggers
     * a relogin. Other types call setConnectionType only while running, but tryRelogin runs in any
     * state once config is set.
     */
    @Override
    public void onConnectionTypeChanged(final int type) {
        Trace.info("RtcEngineImpl", "onConnectionTypeChanged (" + type + ")");

        this.connectionType = type;
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onConnectionTypeChanged(type);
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
            void dispatch(IRtcEventHandler handler) {
                // Device event codes 1 to 5 become 3001 to 3005, and any other code becomes 0.
                handler.onDeviceEvent(mapAudioDeviceCode(event), msg);
            }
        });
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame frame) {
        StatsEvent.record(StatsEvent.AUDIO_FRAME_FILTER);
        // Without an app handler, audio frames are accepted (true).
        return eventHandler == null || eventHandler.onAudioFrameFilter(frame);
    }

    @Override
    public void onReportSpeaker(int length, long[] uids, int[] values, int self) {
        // A report whose arrays are shorter than length is dropped.
        if (uids.length < length || values.length < length) {
            return;
        }
        // The buffers only grow; a shorter report reuses the larger arrays.
        if (speakerUids == null || speakerValues == null ||
                speakerUids.length < length) {
            speakerUids = new long[length];
            speakerValues = new int[length];
        }
        for (int i = 0; i < length; ++i) {
            long uid = uids[i];
            int value = values[i];
            // uid 0 stands for the local user
            if (uid == 0L) {
                uid = config.userId;
            }
            speakerUids[i] = uid;
            speakerValues[i] = value;
        }
        // The posted task gets its own copies, so a later report cannot overwrite them before it
        // runs.
        final long[] reportUids = speakerUids.clone();
        final int[] reportValues = speakerValues.clone();
        // The clones are as long as the buffers, which can exceed length. Only the first length
        // entries belong to this report, and the app is given length.
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onReportSpeaker(length, reportUids, reportValues, self);
            }
        });
    }

    @Override
    public void onAudioMixingEvent(final int code) {
        Trace.info("RtcEngineImpl", "onAudioMixingEvent->" + code);
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioMixingEvent(toAudioMixingErrorCode(code));
            }
        });
    }

    @Override
    public void onAudioMixingProgressUpdated(AudioMixing audio) {
        // Without mixing info, both values are -1.
        final long current = audio == null ? -1 : audio.getCurrentMs();
        final long length = audio != null ? audio.getDurationMs() : -1;
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioMixingProgressUpdated(current, length);
            }
        });
    }

    @Override
    public void onAudioEffectPreload(final int effectId, final int error) {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioEffectPreload(effectId, error);
            }
        });
    }

    @Override
    public void onAudioEffectPlayEvent(final int effectId, final int error) {
        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioEffectPlayEvent(effectId, error);
            }
        });
    }

    private long findOtherUserId() {
        // Returns the first uid in the map's iteration order that is not the local user, or 0 when
        // there is none.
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
     * Scores each digit character. A digit at position i of id1 gets 255 - i, and a later repeat
     * overwrites it with the lower score; a digit at position i of id2 adds 255 - i. The highest
     * total wins. Example: id1 = 43 and id2 = 3 give '4' a score of 255 and '3' a score of 254 +
     * 255 = 509, so the result is 3.
     */
    private static int mostFrequentDigit(int id1, int id2) {
        String digits1 = String.valueOf(id1);
        String digits2 = String.valueOf(id2);

        Map<Character, Integer> map = new HashMap<>();
        for (int i = 0; i < digits1.length(); ++i) {
            map.put(digits1.charAt(i), 255 - i);
        }
        for (int i = 0; i < digits2.length(); ++i) {
            Character ch = digits2.charAt(i);
            Integer score = map.get(ch);
            score = score == null ? 255 - i : score + 255 - i;
            map.put(ch, score);
        }

        int digit = -1;
        int best = 0;
        // The map's iteration order does not change the result: for id1 = 12 and id2 = 21, both
        // '1' and '2' score 509, and 1 wins in either order.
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



    /**
     * Removes a posted task from the handler; nothing happens without a handler.
     */
    private void cancelEvent(Handler handler, RtcEngineImpl.EventDispatchTask task) {
        if(handler != null) {
            HandlerUtils.remove(handler, task);
        }

    }

    /**
     * 12 maps to 1, 13 and above map to 2, and everything else, for example 11, maps to 0.
     */
    private static int classifyStreamType(int type) {
        return type == 12 ? 1 : (type >= 13 ? 2 : 0);
    }

    @Override
    public void onAudioDeviceChanged(int device, int event, Set<Integer> devices, boolean changed) {
        RtcEngineImpl.this.notifyAudioDeviceChanged(device, event, devices, changed);
    }

    /**
     * Mixing reasons 1, 2 and 4 map to 3101, 3102 and 3104; reason 3 and unknown reasons map to 0.
     */
    private static int toAudioMixingErrorCode(int reason) {
        short code = 0;
        switch(reason) {
            case 1:
                code = 3101;
                break;
            case 2:
                code = 3102;
                break;
            case 3:
            default:
                code = 0;
                break;
            case 4:
                code = 3104;
        }

        return code;
    }

    /**
     * Reasons 1 to 5 become 1001 to 1005, 10 and 11 become 1110 and 1111, and any other reason
     * becomes 0.
     */
    private static int toVideoErrorCode(int reason) {
        short code = 0;
        switch(reason) {
            case 1:
                code = 1001;
                break;
            case 2:
                code = 1002;
                break;
            case 3:
                code = 1003;
                break;
            case 4:
                code = 1004;
                break;
            case 5:
                code = 1005;
                break;
            default:
                switch(reason) {
                    case 10:
                        code = 1110;
                        break;
                    case 11:
                        code = 1111;
                }
        }

        return code;
    }

    /**
     * Posting is skipped without a handler.
     */
    private void postEvent(Handler handler, RtcEngineImpl.EventDispatchTask task) {
        if(handler != null) {
            HandlerUtils.post(handler, task);
        }

    }

    /**
     * Swaps levels 5 and 6 and returns every other level unchanged.
     */
    private static int swapResolutionLevel(int level) {
        switch(level) {
            case 5:
                level = 6;
                break;
            case 6:
                level = 5;
        }

        return level;
    }

    private static void logFeatureRequest(Pair pair) {
        // pair.first is turned into a string key. Each of the two known keys enables one feature
        // monitor, and any other key is logged as an error.
        String key = String.valueOf(pair.first);
        Trace.info("RtcEngineImpl", "external requesting feature, key:" + key + ", ext:" + pair.second);
        switch(key) {
            case "feature_statistics_call_control":
                FeatureMonitor.enable(FeatureMonitor.CALL_CONTROL);
                break;
            case "feature_statistics_keep_calling":
                FeatureMonitor.enable(FeatureMonitor.KEEP_CALLING);
                break;
            default:
                Trace.error("RtcEngineImpl", "Unknown requesting feature!");
                break;
        }
    }

    private int clampResolution(int resolution) {
        // The floor applies only when publishMode is nonzero, so a requested resolution of 1
        // becomes 3 and publishMode 0 keeps it at 1.
        if(publishMode != 0 && resolution < 3) {
            Trace.error("RtcEngineImpl", -300000L, "resolution is too low , resolutionIndex : " + resolution);
            resolution = 3;
        }

        return resolution;
    }

    private void clampResolutionOverride() {
        // With a preview quality set, raises it to the publish quality when the publish resolution
        // at the current aspect level is larger, so after the call the preview resolution is at
        // least the publish resolution. A preview quality of 0 already follows the publish size.
        if(videoPreviewQuality != 0) {
            int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
            if(VideoQuality.toResolution(videoQuality, level) > VideoQuality.toResolution(videoPreviewQuality, level)) {
                videoPreviewQuality = videoQuality;
            }
        }

    }

    private int unsubscribeRemoteVideo(long uid) {
        // Thin wrappers that return the media engine's result code.
        return mediaEngine.unsubscribeVideo(uid);
    }

    private int subscribeRemoteVideo(long uid, int type) {
        return mediaEngine.subscribeVideo(uid, type);
    }

    private VideoSize currentPreviewProfile() {
        // Once started, a preview quality of 0 reuses the publish size, and a set quality is
        // mapped at the current aspect level and raised to the floor by clampResolution. Before
        // that, the preview quality (or the publish quality when it is 0) is capped at level 4
        // unless high preview quality is allowed, and neither the floor nor the configured maximum
        // applies.
        if(started.get()) {
            if(this.videoPreviewQuality == 0) {
                return this.currentPublishProfile();
            } else {
                int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
                int resolution = VideoQuality.toResolution(videoPreviewQuality, level);
                resolution = clampResolution(resolution);
                return VideoSizeTable.sizeOf(resolution);
            }
        } else {
            int quality = this.videoPreviewQuality != 0?this.videoPreviewQuality:videoQuality;
            if(!EngineFlags.highPreviewQuality) {
                quality = VideoQuality.limit(quality, 4);
            }
            int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
            int resolution = VideoQuality.toResolution(quality, level);
            return VideoSizeTable.sizeOf(resolution);
        }
    }

    private VideoSize currentPublishProfile() {
        // Maps the publish quality to a resolution and caps it with configHelper; a nonzero
        // connect limit then replaces it without going above that cap. Example: a quality
        // resolution of 6, a maximum of 5 and a limit of 4 give min(4, 5) = 4.
        int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
        int resolution = VideoQuality.toResolution(videoQuality, level);
        int maxResolution = configHelper.maxResolution(resolution);
        int target = maxResolution;
        if(resolutionLimit != 0) {
            target = resolutionLimit;
        }

        target = Math.min(target, maxResolution);
        // The floor runs after the cap, so with publishMode nonzero a limit of 2 still yields 3.
        target = clampResolution(target);
        return VideoSizeTable.sizeOf(target);
    }

    private int publishVideoInternal() {
        // Returns -1 when not running; otherwise returns the media engine's publish result.
        int result = -1;
        if(engineState.get() != 3) {
            Trace.error("RtcEngineImpl", -300000L, "publish video inner err  , status = " + engineState.get());
        } else {
            VideoSize size = currentPublishProfile();
            ArrayList<PublishVideoProfile> profiles = new ArrayList<>();
            // Type 0 is the main stream. Only publishMode 1 adds a second, type 2 stream at the
            // tiny size derived from the main size.
            profiles.add(new PublishVideoProfile(0, size.width, size.height, frameRate));
            if(publishMode == 1) {
                VideoSize tinySize = RtcUtils.tinySizeOf(size);
                profiles.add(new PublishVideoProfile(2, tinySize.width, tinySize.height, frameRate));
            }

            int publishResult = mediaEngine.publishVideo(profiles);
            if(publishResult == 0) {
                // Even when the media engine accepted the profiles, a missing video engine returns
                // -1 and leaves videoPublished false.
                if(videoEngine == null) {
                    Trace.error("RtcEngineImpl", -300000L, "publish video inner err  , vie2 is null");
                    return result;
                }

                applyVideoProfile();
                videoPublished = true;
            }
            result = publishResult;
        }
        return result;
    }

    private void applyVideoProfile() {
        // Sends the current publish size, preview size and frame rate to the video engine without
        // publishing.
        VideoSize publishSize = currentPublishProfile();
        VideoSize previewSize = currentPreviewProfile();
        videoEngine.updateVideoProfile(publishSize.width, publishSize.height, previewSize.width, previewSize.height, frameRate);
    }
    // ------------------------------------- publish media ------------------------------------

    private void retryPublishVideo() {
        // Runs only while running, with video enabled and not in single-user multi mode; otherwise it does
        // nothing.
        if(engineState.get() == 3 && !isSingleUserMultiMode() && videoEnabled) {
            // Publishes again if auto publish is on or something was published; otherwise only the
            // sizes change.
            if(autoPublish || videoPublished) {
                int result = publishVideoInternal();
                Trace.info("RtcEngineImpl", -300000L, "try re publish video  , result = " + result);
            } else {
                applyVideoProfile();
                Trace.info("RtcEngineImpl", -300000L, "try re publish video  , but not publish before");
            }
        }
    }

    @Override
    public int setAutoPublish(boolean autoPub, boolean autoSub) {
        // Accepted only while idle (state 1). The choices are stored in autoSettings and take
        // effect in updateQosStrategy, which reads them only in multi mode.
        if(engineState.get() != 1) {
            Trace.warn("RtcEngineImpl", -300000L, "setAutoPublish err , must before joinChannel");
            return -1;
        } else {
            autoSettings.setAutoPublish(autoPub);
            autoSettings.setAutoSubscribe(autoSub);
            Trace.info("RtcEngineImpl", -300000L, "setAutoPublish , autoPub = " + autoPub + ", autoSub = " + autoSub);
            return 0;
        }
    }

    @Override
    public boolean isAutoPublishVideo() {
        return autoPublish;
    }

    @Override
    public int publishVideo() {
        int result = 0;
        // Manual publish while running: checkPublishState must return 0, otherwise its code is
        // returned.
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "publish video but not running ，" + " status = " + engineState.get());
            result = -1;
        } else {
            result = checkPublishState();
            if(result == 0) {
                result = this.publishVideoInternal();
            }

            Trace.info("RtcEngineImpl", -300000L, "publish video  ，" + " result = " + result);
        }

        return result;
    }

    @Override
    public int unpublishVideo() {
        int result = 0;
        // Manual unpublish, with the same state checks as publishVideo.
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "un publish video but not running ， status = " + engineState.get());
            result = -1;
        } else {
            result = checkPublishState();
            if(result == 0) {
                result = stopVideoPublish();
            }

            Trace.info("RtcEngineImpl", -300000L, "un publish video  ， result = " + result);
        }

        return result;
    }

    private int stopVideoPublish() {
        // On success, clears videoPublished, tells the monitor that all types are unsubscribed,
        // and notifies the video engine.
        int result = mediaEngine.unpublishVideo();
        if(result == 0) {
            videoPublished = false;
            if(monitor != null) {
                monitor.onUnsubscribed(-1);
            }
            videoEngine.onVideoUnpublished();
        }

        return result;
    }

    private int checkPublishState() {
        // Checks in this order: not multi mode gives -600, audience role -200, local video muted
        // -100, video disabled -300, auto publish on -500. It returns 0 only when manual
        // publishing is allowed.
        return !audienceRole?-600:(isSingleUserMultiMode()?-200:(localVideoMuted?-100:(!videoEnabled?-300:(autoPublish?-500:0))));
    }

    private int checkSubscribeState() {
        // The codes are checked in this order: -600, then -500 while auto subscribe is on, then -1
        // when the connection type is 70.
        return !audienceRole?-600:(autoSubscribe?-500:(connectionType == 70 ? -1 : 0));
    }
    // ------------------------------------- publish media ------------------------------------

    @Override
    public boolean isAutoSubscribeVideo() {
        // Audio and video share the single autoSubscribe flag.
        return autoSubscribe;
    }

    @Override
    public boolean isAutoSubscribeAudio() {
        return autoSubscribe;
    }

    @Override
    public int setLocalVideoSimulcastModel(int mode) {
        // Accepted only while idle and only for modes 0 and 1; the mode is stored in autoSettings.
        if(engineState.get() != 1) {
            Trace.warn("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel err , must before joinChannel");
            return -1;
        } else if(isInvalidSimulcastMode(mode)) {
            Trace.warn("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel param illegal  , see NRtcConstants.Subscribe , mode = " + mode);
            return -1;
        } else {
            autoSettings.setSimulcastMode(mode);
            Trace.info("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel , mode = " + mode);
            return 0;
        }
    }

    private boolean isInvalidSimulcastMode(int mode) {
        return mode != 0 && mode != 1;
    }

    @Override
    public int subscribeVideo(long uid, int type) {
        // Needs state 3, a valid type and a 0 from checkSubscribeState. A peer already subscribed
        // with another type returns -700 until it is unsubscribed, while the same type is
        // requested again.
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "subscribe video but not running ，" + " status = " + engineState.get() + " , uid = " + uid);
            return -1;
        } else if(RtcUtils.isInvalidVideoType(type)) {
            Trace.warn("RtcEngineImpl", -300000L, "subscribe video type err , uid = " + uid + ", type = " + type);
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                RemoteSubscription subscription = peerSessions.get(uid);
                int previousType = subscription != null?subscription.getSubscribeType():-1;
                if(previousType != -1 && previousType != type) {
                    Trace.warn("RtcEngineImpl", -300000L, "subscribe video type err , must un subscribe first, uid = " + uid + ", type = " + type + " , pre = " + previousType);
                    return -700;
                }

                result = subscribeRemoteVideo(uid, type);
            }

            Trace.info("RtcEngineImpl", -300000L, "subscribe video , uid = " + uid + ", type = " + type + ", result = " + result);
            return result;
        }
    }

    @Override
    public int unsubscribeVideo(long uid) {
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "un subscribe video but not running ，" + " status = " + engineState.get() + " , uid = " + uid);
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                result = unsubscribeRemoteVideo(uid);
            }

            Trace.info("RtcEngineImpl", -300000L, "un  subscribe video , uid = " + uid + " result = " + result);
            return result;
        }
    }

    @Override
    public int subscribeActiveAudio() {
        // Manual active audio subscribe, with the same checks as video subscribe.
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "subscribe active audio but not running ，" + " status = " + engineState.get());
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                result = startActiveAudioSubscribe();
            }

            Trace.info("RtcEngineImpl", -300000L, "subscribe active audio  ，" + " result = " + result);
            return result;
        }
    }

    private boolean isRemoteVideoReady(long uid) {
        // Ready only if a subscription exists and reports itself ready.
        RemoteSubscription subscription = peerSessions.get(uid);
        return subscription != null && subscription.isReady();
    }

    private int startActiveAudioSubscribe() {
        return mediaEngine.subscribeActiveAudio();
    }

    private int stopActiveAudioSubscribe() {
        return mediaEngine.unsubscribeActiveAudio();
    }

    // ---------------------------------- subscribe media -------------------------------------

    @Override
    public int unsubscribeActiveAudio() {
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "un subscribe active audio but not running ，" + " status = " + engineState.get());
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                result = stopActiveAudioSubscribe();
            }

            Trace.info("RtcEngineImpl", -300000L, "un subscribe active audio  ，" + " result = " + result);
            return result;
        }
    }

    @Override
    public int setPublishFallbackOption(int option) {
        // Refused while running. Otherwise any option value is stored as maxSubscribeCount for the
        // next login.
        if(engineState.get() == 3) {
            Trace.warn("RtcEngineImpl", -300000L, "set publish fallback option but is running ，" + " status = " + engineState.get());
            return -1;
        } else {
            Trace.info("RtcEngineImpl", -300000L, "set publish fallback option ，" + " option = " + option);
            this.maxSubscribeCount = option;
            return 0;
        }
    }

    @Override
    public void onPublishVideoResult(final Map<Integer, PublishVideoProfile> profiles, final int result) {
        // For each remote subscription whose type was just published, marks the local stream as
        // subscribed in the video engine. As with the other publish and subscribe results, the app
        // is told only in multi mode.
        synchronized(this.remoteSubscribeList) {
            for(RemoteSubscribeLocalInfo info : this.remoteSubscribeList) {
                if(profiles.get(info.getVideoType()) != null) {
                    videoEngine.setLocalStreamSubscribed(true, info.getVideoType());
                }
            }
        }

        if(this.audienceRole) {
            this.postEvent(mainHandler, new RtcEngineImpl.EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onPublishVideoResult(result);
                }
            });
        }

    }

    @Override
    public void onUnpublishVideoResult(final int result) {
        if(this.audienceRole) {
            this.postEvent(mainHandler, new RtcEngineImpl.EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onUnpublishVideoResult(result);
                }
            });
        }

    }

    @Override
    public void onSubscribeVideoResult(final long uid, final int type, final int result) {
        // A successful subscribe with a valid type records the type, creating the peer's entry if
        // needed, and notifies the video engine.
        if(result == 0 && !RtcUtils.isInvalidVideoType(type)) {
            this.updateSubscribeInfo(true, uid, false, null, true, type);
            this.videoEngine.onRemoteSubscribed(uid, type);
        }

        if(this.audienceRole) {
            this.postEvent(mainHandler, new RtcEngineImpl.EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onSubscribeVideoResult(uid, type, result);
                }
            });
        }

    }

    @Override
    public void onUnsubscribeVideoResult(final long uid, final int type, final int result) {
        // A successful unsubscribe sets the type to -1 but does not create a missing entry.
        if(result == 0 && !RtcUtils.isInvalidVideoType(type)) {
            this.updateSubscribeInfo(false, uid, false, null, true, -1);
        }

        if(this.audienceRole) {
            this.postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onUnsubscribeVideoResult(uid, type, result);
                }
            });
        }

    }

    @Override
    public void onRemoteUnpublishVideo(final long uid) {
        // Clears the peer's published types without creating an entry, then cancels the local
        // subscription and logs the result.
        this.updateSubscribeInfo(false, uid, true, null, false, -1);
        Trace.info("RtcEngineImpl", -300000L, "remote un publish video ， so un subscribe , result = " + this.unsubscribeRemoteVideo(uid) + " , uid = " + uid);
        if(this.audienceRole) {
            this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onRemoteUnpublishVideo(uid);
                }
            });
        }

    }

    // Smallest published type, or 0 as soon as it is found
    private int minSubscribeType(int[] types) {
        if(types != null && types.length != 0) {
            // Examples: [2, 1] gives 1, [2, 0, 1] stops at 0, and a null or empty array gives -1.
            int min = types[0];

            for(int index = 0; index < types.length; ++index) {
                int type = types[index];
                if(type == 0) {
                    min = type;
                    break;
                }

                if(min > type) {
                    min = type;
                }
            }

            return min;
        } else {
            return -1;
        }
    }

    @Override
    public void onRemotePublishVideo(final long uid, ArrayList<Integer> typeList) {
        // An empty list is only logged, and the app is not told.
        if(RtcUtils.isEmpty(typeList)) {
            Trace.info("RtcEngineImpl", -300000L, "remote publish video ， but type list is empty  ");
        } else {
            // Two copies of the list are made: types is stored in the peer's entry, and
            // publishedTypes goes to the posted event.
            final int[] publishedTypes = new int[typeList.size()];
            int[] types = new int[typeList.size()];

            int subscribeType;
            for(subscribeType = 0; subscribeType < typeList.size(); ++subscribeType) {
                types[subscribeType] = publishedTypes[subscribeType] = typeList.get(subscribeType).intValue();
            }

            this.updateSubscribeInfo(true, uid, true, types, false, -1);
            subscribeType = -1;
            // Nothing is subscribed while video is off.
            if(this.videoEnabled) {
                // Auto subscribe picks the smallest type; otherwise the type previously subscribed
                // for this peer is requested again, or none if there was none.
                if(this.autoSubscribe) {
                    subscribeType = this.minSubscribeType(types);
                } else {
                    RemoteSubscription subscription = this.peerSessions.get(uid);
                    subscribeType = subscription != null?subscription.getSubscribeType():-1;
                }
            }

            if(subscribeType != -1) {
                int result = this.subscribeRemoteVideo(uid, subscribeType);
                Trace.info("RtcEngineImpl", -300000L, "remote publish video ， so subscribe , result : " + result + " , uid : " + uid + " ,auto :" + this.autoSubscribe + " ,type : " + subscribeType);
            }

            if(this.audienceRole) {
                this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onRemotePublishVideo(uid, publishedTypes);
                    }
                });
            }
        }

    }

    @Override
    public void onUnsubscribeAudioResult(final int result) {
        if(result == 0) {
            this.audioSubscribed = false;
        }

        if(this.audienceRole) {
            this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onUnsubscribeAudioResult(result);
                }
            });
        }

    }

    @Override
    public void onSubscribeAudioResult(final int result) {
        if(result == 0) {
            this.audioSubscribed = true;
        }

        if(this.audienceRole) {
            this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onSubscribeAudioResult(result);
                }
            });
        }

    }

    private void updateSubscribeInfo(boolean create, long uid, boolean updatePublishTypes, int[] publishTypes, boolean updateSubscribeType, int subscribeType) {
        // Gets the peer's entry, or creates it when create is set, then writes the publish types,
        // the subscribe type or both, as the flags ask. Without create, a missing peer is left
        // alone.
        RemoteSubscription subscription = this.peerSessions.get(uid);
        if(subscription == null && create) {
            subscription = new RemoteSubscription(uid);
            this.peerSessions.put(uid, subscription);
        }

        if(subscription != null) {
            if(updatePublishTypes) {
                subscription.setPublishTypes(publishTypes);
            }

            if(updateSubscribeType) {
                subscription.setSubscribeType(subscribeType);
            }
        }

    }

    @Override
    public void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> infos) {
        // Compares the old and new lists by equality: entries only in the new list become
        // subscribed, and entries only in the old list become unsubscribed. For example, old {A,
        // B} and new {B, C} subscribe C and unsubscribe A. The list is replaced under its lock,
        // and the video engine and monitor are told after the lock is released.
        ArrayList<RemoteSubscribeLocalInfo> newSubscribed = new ArrayList<>(infos);
        ArrayList<RemoteSubscribeLocalInfo> unsubscribed = new ArrayList<>();
        synchronized(this.remoteSubscribeList) {
            for(RemoteSubscribeLocalInfo info : this.remoteSubscribeList) {
                if(infos.contains(info)) {
                    newSubscribed.remove(info);
                } else {
                    unsubscribed.add(info);
                }
            }

            this.remoteSubscribeList.clear();
            this.remoteSubscribeList.addAll(infos);
        }

        for(RemoteSubscribeLocalInfo info : newSubscribed) {
            if(RtcUtils.isInvalidVideoType(info.getVideoType())) {
                Trace.warn("RtcEngineImpl", -300000L, "onRemoteSubscribeCallback ，newSubTypeList ,type is invalid , " + info);
                continue;
            }
            this.videoEngine.setLocalStreamSubscribed(true, info.getVideoType());
        }

        for(RemoteSubscribeLocalInfo info : unsubscribed) {
            if(RtcUtils.isInvalidVideoType(info.getVideoType())) {
                Trace.warn("RtcEngineImpl", -300000L, "onRemoteSubscribeCallback ，unSubTypeList ,type is invalid , " + info);
                continue;
            }
            this.videoEngine.setLocalStreamSubscribed(false, info.getVideoType());
            if(this.monitor != null) {
                this.monitor.onUnsubscribed(info.getVideoType());
            }
        }

    }

    @Override
    public void onRemoteUnsubscribeCallback() {
        // Marks every listed local stream as unsubscribed, empties the list, and tells the monitor
        // that all types are gone.
        synchronized(this.remoteSubscribeList) {
            for(RemoteSubscribeLocalInfo info : this.remoteSubscribeList) {
                this.videoEngine.setLocalStreamSubscribed(false, info.getVideoType());
            }

            this.remoteSubscribeList.clear();
        }

        if(this.monitor != null) {
            this.monitor.onUnsubscribed(-1);
        }

    }

    private ClientStatistics getStatistics(int type) {
        // Creates an entry the first time a type is asked for, so callers never get null.
        ClientStatistics statistics = this.videoTypeStats.get(type);
        if(statistics == null) {
            statistics = new ClientStatistics();
            this.videoTypeStats.put(type, statistics);
        }

        return statistics;
    }
}
