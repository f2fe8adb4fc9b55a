package com.netease.nrtc.engine.impl;

import android.net.wifi.WifiManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.util.SparseArray;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.task.TaskRunner;
import com.netease.nrtc.debug.DebugStrategy;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcAudioCodec;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.ConnectFlags;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.ApiCounter;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.statistics.SessionStatistics;
import com.netease.nrtc.rec.recorder.RecordListener;
import com.netease.nrtc.rec.recorder.RecordStateListener;
import com.netease.nrtc.reporter.event.ReportCenter;
import com.netease.nrtc.reporter.event.ReportEvent;
import com.netease.nrtc.reporter.login.LoginReport;
import com.netease.nrtc.reporter.login.LoginReporter;
import com.netease.nrtc.reporter.timeout.TimeoutReporter;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.utility.adapt.AdaptController;
import com.netease.nrtc.utility.config.ConfigReader;
import com.netease.nrtc.utility.config.observer.ConfigObserver;
import com.netease.nrtc.video.VideoConnectListener;
import com.netease.nrtc.video.engine.VideoCodecSupport;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineObserver;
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

public class RtcEngineImpl extends IRtcEngine implements
        EngineCallback, NEMediaEngineSink, RecordListener, RecordStateListener,
        AdaptController.Listener, ConfigObserver, VideoEngineObserver, VoiceEngineObserver,
        AudioDeviceManager.Callback
{
    /**
     * This holds the agreed protocol version from the last connect. It is static, so all instances
     * share it.
     */
    private static volatile int deviceModel;

    private AtomicInteger engineState = new AtomicInteger(1);
    private AtomicBoolean started = new AtomicBoolean(false);
    private volatile boolean engineStarted;
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * 登录次数统计
     */
    private AtomicInteger joinCounter = new AtomicInteger(0);
    private AtomicBoolean isDestroyed = new AtomicBoolean(false);
    private int activeChannelIndex = -1;
    private boolean channelJoined = false;
    private String appTag = "";
    private volatile boolean audioSubscribed;
    private volatile int pubState = 0;
    private AtomicInteger lastAudioDeviceId = new AtomicInteger(-1);
    private int audioPublishMode = 2;
    private int audioFrameMode = 1;

    private volatile SparseArray<SessionStatistics> remoteStats = new SparseArray<>(3);
    private boolean audioCallProximity;

    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;
    private int serverRecordMode;

    private int audioSpecialCodec;
    private int videoQualityMode = 2;
    private int qosGrayScaleType4 = 3;
    private int audioEncodeMode = 3;
    private int arqMode = 2;
    private int audioDecodeMode = 1;
    private boolean isSimulcastDisabled = false;
    private int bweMode = 1;

    private int resolutionLimit;
    private int audioProfile;
    private int audioCodec2;
    private int frameRate;
    private boolean audioHighQuality;
    private int maxBitrate;

    private boolean audienceRole;
    private int connectState;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();

    private Map<Long, RemoteUser> remoteUsers;
    private Map<Long, RemoteUser> localCache;

    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    private int audioMode = 1;
    private int highResCount = 1;
    private int cameraMode = 1;

    private IRtcEventHandler eventHandler;
    private AudioDeviceManager audioDeviceManager;
    private final CallMonitor monitor;

    private DebugStrategy debugger;

    private Handler mainHandler;

    private String logDir;

    private EglContextWrapper eglContext;

    private VoiceEngine voiceEngine;
    private NEMediaEngine mediaEngine;
    private VideoEngine videoEngine;
    private VideoConnectListener videoEngineListener;
    private RtcConfig config;
    private AudioEffectLoader audioEffectLoader;

    private WifiManager.WifiLock wifiLock;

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
            // The volume is clamped to [0, 1] before it reaches the voice engine, so for example
            // -0.2 becomes 0 and 1.5 becomes 1.
            return voiceEngine.setPlayCapturedAudioVolume(Math.max(Math.min(volume, 1.0f), 0.0f));
        }
    }

    @Override
    public synchronized int startAudioMixing(String file, boolean loopback, boolean sendEnabled, int cycles, float volume) {
        ApiCounter.count(ApiCounter.START_AUDIO_MIXING);
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience unsupported startAudioMixing");
            return -700;
        } else if (voiceEngine == null) {
            Trace.warn("RtcEngineImpl", "start audio mixing error, voe is null!");
            return -501;
        } else if (StringUtils.isEmpty(file)) {
            Trace.warn("RtcEngineImpl", "start audio mixing error, file path is empty!");
            return -400;
        } else {
            final float playVolume = volume < 0.0f ? 0.0f : (volume > 1.0f ? 1.0f : volume);
            // The volume is clamped to [0, 1] and then rounded to one decimal. For example, 0.46
            // becomes 4.6, which rounds to 5 and then to 0.5, while 1.7 clamps to 1.0.
            final float round = (float) Math.round(playVolume * 10) / 10f;
            Trace.info("RtcEngineImpl", "start audio mixing (path:" + file + ",loop:" + loopback
                    + ",replace:" + sendEnabled + ",cycle:" + cycles + ",volume:" + round + ")");
            return voiceEngine.startAudioMixing(file, loopback, sendEnabled, cycles, round);
        }
    }

    @Override
    public int setAudioMixingPlaybackVolume(float volume) {
        ApiCounter.count(ApiCounter.AUDIO_MIXING_PLAYBACK_VOLUME);
        float temp = volume < 0 ? 0 : volume;
        // The value is clamped to [0, 1] and kept at one decimal. The cast to float comes before
        // the division, so for example 0.34 turns into 3, and 3 / 10 gives 0.3 rather than 0.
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
        boolean audience = isAudience();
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
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience unsupported preloadAudioEffect");
            return;
        }
        audioEffectLoader.preload(effectID, filePath);
    }

    @Override
    public int playAudioEffect(int effectID, int loopback, boolean sendEnabled, float volume) {
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience unsupported playAudioEffect");
            return -501;
        }
        final float playVolume = volume < 0.0f ? 0.0f : (volume > 1.0f ? 1.0f : volume);
        Trace.info("RtcEngineImpl", "play audio effect  , id = " + effectID + " , loopback = " + loopback + " , send = " + sendEnabled + " , volume = " + playVolume);
        return voiceEngine.playAudioEffect(effectID, loopback, sendEnabled, playVolume);
    }

    @Override
    public int stopPlayAudioEffect(int effectID) {
        if (isAudience()) {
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
        // Source and sink are each passed only when enabled is true, so enabled false turns both
        // off whatever the other flags say.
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
        if (videoEngine == null) {
            Trace.warn("RtcEngineImpl", "updateSharedEGL10Context error, vie is null");
            return -1;
        } else {
            Trace.info("RtcEngineImpl", "updateSharedEGL10Context:" + context + " default EglContext: "
                    + (eglContext != null ? eglContext.getEglContext() : null));
            // The held wrapper is released only when the caller supplies a different context.
            // Passing the same one keeps it. Either way the engine is then updated, and a false
            // result maps to -2.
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
        if (audioDeviceManager != null) audioDeviceManager.selectDevice(device);
    }

    private void reportSession() {
        if (config != null) {
            new TimeoutReporter(EngineFlags.context, config, buildMediaConfig(), logDir).report();
        }
    }

    private void updateMediaEngine() {
        pushEngineConfig();
        updateMaxBitrate();
    }

    private void pushEngineConfig() {
        if (mediaEngine != null) {
            mediaEngine.updateConfig(audioPublishMode, audioFrameMode, ConfigReader.read(EngineFlags.context), pubState,
                    audioHighQuality, audioDecodeMode, qosGrayScaleType4, audioEncodeMode, isSimulcastDisabled, arqMode, frameRate);
        }
    }

    private void updateMaxBitrate() {
        int videoMaxBitrate = -1;
        // maxBitrate is divided by 1000 before it goes to the media engine, so 800000 becomes 800.
        // A value of zero or less sends -1.
        if (maxBitrate > 0) videoMaxBitrate = maxBitrate / 1000;
        mediaEngine.setMaxBitrate(videoMaxBitrate, -1);
    }

    /**
     * engine callback
     */
    @Override
    public void onLogin(LoginResInfo result) {
        // The login result is handled on the TaskRunner rather than on the thread that delivers
        // the callback. The other engine callbacks below are handled the same way.
        TaskRunner.post(() -> handleLoginResult(result));
    }

    @Override
    public void onReLogin(LoginResInfo result) {
        TaskRunner.post(() -> handleReLoginResult(result));
    }

    private void handleLoginResult(final LoginResInfo result) {
        if (mediaEngine != null) {
            mediaEngine.setLoggedIn(result.getResult() == 200);
        }

        // Each compareAndSet clears its flag, so only the first login result after the flag was
        // set counts as a fresh join or a reconnect. Later results with the flag already cleared
        // skip the whole notify block below and go straight to afterLogin.
        boolean justCreated = destroyed.compareAndSet(true, false);
        boolean justReconnected = connected.compareAndSet(true, false);
        if (justCreated) {
            reportLoginInfo(result);
        }

        // The raw result code is kept. 200 is success, and 101 is the failed or timed-out login
        // that triggers a relogin or a disconnect report.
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
        // The join time is -1 when there is no monitor. It is read before the branches below so
        // that the event lambdas capture a fixed value.
        int monitorCode = monitor == null ? -1 : monitor.getConnectTimer().getJoinElapsed();
        if (justCreated || justReconnected) {
            Trace.info("RtcEngineImpl", "onConnectedServer->" + result.toString()
                    + " , reconnected = " + justReconnected);

            // This early return also skips afterLogin, so no publish or subscribe happens unless
            // the engine state is 3, which the traces treat as running.
            if (engineState.get() != 3) {
                Trace.info("RtcEngineImpl", "status not running");
                return;
            }

            // High-quality audio stays on only if it was requested, the server allows it, and the
            // voice engine supports it. Once it is cleared, a later login cannot turn it back on.
            audioHighQuality = audioHighQuality && result.isHighQualityAudio() && voiceEngine.isHighQualitySupported();

            if (connectState == 200) {
                // A successful login clears the pending-reconnect flag and the retry count, so a
                // later disconnect gets fresh retries.
                isDestroyed.set(false);
                joinCounter.set(0);
            } else if (connectState == 101 && isDestroyed.get()) {
                Trace.info("RtcEngineImpl", "relogin from pending reconnect!");
                //try another relogin
                if (tryRelogin()) {
                    Trace.info("RtcEngineImpl", "pending consumed, relogining!");
                    // This return skips the join event and afterLogin too, because the relogin
                    // result will come back through this method again.
                    return;//for there is a relogin, no need to do the following
                }
            }
            final int code = monitorCode;
            if (justCreated) {
                cancelEvent(mainHandler, new EventDispatchTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler eventHandler) {
                        eventHandler.onJoinedChannel((int) result.getResult(), result.getAudioFile(), result.getVideoFile(), code);
                    }
                });
                // A failed first login also sends a session report after the join event.
                if (connectState == 101) {
                    reportSession();
                }
            } else {
                if (connectState == 101) {
                    // Reconnect retries are capped by joinCounter. The counter is reset to 0 on a
                    // 200 result and is raised in handleServerDisconnect. Once it reaches 2, the
                    // server disconnect is reported with reason 1 instead of trying again.
                    if (joinCounter.get() < 2) {
                        Trace.info("RtcEngineImpl", "relogin timeout, try again!");
                        tryRelogin();
                    } else {
                        postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                            @Override
                            void dispatch(IRtcEventHandler eventHandler) {
                                eventHandler.onDisconnectServer(1);
                            }
                        });
                        reportSession();
                    }
                } else if (connectState != 200) {
                    cancelEvent(mainHandler, new EventDispatchTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler eventHandler) {
                            eventHandler.onJoinedChannel((int) result.getResult(), result
                                    .getAudioFile(), result.getVideoFile(), code);
                        }
                    });
                }
            }
            // For the audience role, a successful login fakes a connect with local protocol
            // versions on both sides, so handleConnected still runs.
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
        // Only a 200 result re-applies QoS, publish, subscribe and debug settings. A null or
        // failed result does nothing here.
        if (result != null && result.getResult() == 200) {
            updateQosStrategy(false);
            // publish and subscribe only when requested; -1001 means the request was skipped
            int pubRes = !isAudience() && channelJoined && (autoPublish || engineStarted) ? sendPublish() : -1001;
            int subRes = autoSubscribe || audioSubscribed ? subscribeAudio() : -1001;
            Trace.infoWithCode("RtcEngineImpl", -300000L, "after login , pub result = " + pubRes + ", sub audio = " + subRes + ", auto pub = " +
                    autoPublish + ", auto sub = " + autoSubscribe + ", pre pub = " + engineStarted + ", pre sub = " + audioSubscribed);
            debugger.apply(this, audienceRole, audioMode, highResCount, cameraMode);
        }
    }

    private void reportLoginInfo(LoginResInfo result) {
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
        new LoginReporter(EngineFlags.context, loginInfo).report();
    }

    private void notifyConnectedInfo() {
        ConnectInfo connect = new ConnectInfo();
        connect.setAudioCodec(VoiceSessionFactory.getAudioCodec(audienceRole));
        connect.setVideoCodec((long) VideoCodecSupport.getVideoCodec(audienceRole));
        connect.setVideoResolution((long) VideoCodecSupport.getMaxResolution(audienceRole));
        connect.setLocalProtocolVersion(NEMediaEngine.getProtocolVersion());
        connect.setRemoteProtocolVersion(NEMediaEngine.getProtocolVersion());
        connect.setMode(0);
        connect.setFlags(ConnectFlags.encode(10));
        onConnected(connect);
    }

    @Override
    public void onConnected(ConnectInfo connect) {
        TaskRunner.post(() -> handleConnected(connect));
    }

    private synchronized void handleConnected(final ConnectInfo connect) {
        Trace.info("RtcEngineImpl", "onConnected");
        Trace.info("RtcEngineImpl", connect.toString());

        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }

        // Only the first connect after started was cleared runs the setup below. Any later connect
        // is treated as a reconnect and ignored, so devices and send paths are not started twice.
        if (!started.compareAndSet(false, true)) {
            Trace.info("RtcEngineImpl", "reConnecting");
            return;
        }

        // The smaller of the two protocol versions is what both sides can speak. It is stored in a
        // static field, so every instance sees the most recent value. For example, local 40 and
        // remote 30 give 30, which disables high profile (needs 39) but keeps high-quality audio
        // (needs 24).
        deviceModel = (int) Math.min(connect.getLocalProtocolVersion(), connect.getRemoteProtocolVersion());
        Trace.info("RtcEngineImpl", "my protocol version -> " + (connect.getLocalProtocolVersion()));
        Trace.info("RtcEngineImpl", "remote protocol version -> " + connect.getRemoteProtocolVersion());

        RemoteUser user = new RemoteUser();
        user.uid = config.userId;
        // The local user is kept in remoteUsers too, tagged with the agreed protocol version.
        user.protocolVersion = deviceModel;
        remoteUsers.put(config.userId, user);
        if (monitor != null) {
            monitor.onSelfJoined(config.userId);
        }

        int mediaAudioType = VoiceSessionFactory.getAudioCodec(audienceRole);
        // Any value other than -1 for the special codec overrides the codec picked for the role.
        if (audioSpecialCodec != -1) {
            Trace.warn("RtcEngineImpl", "has special audio codec = " + audioSpecialCodec);
            mediaAudioType = audioSpecialCodec;
        }

        audioCodec2 = (int) connect.getAudioCodec();
        // If the agreed codec is not supported, encoding falls back to codec 4 so the encoder
        // always gets a codec it accepts.
        audioCodec2 = mostFrequentDigit(audioCodec2, mediaAudioType);
        if (!RtcAudioCodec.isSupported(audioCodec2)) {
            Trace.warn("RtcEngineImpl", "confirm audio codec not supported(" + audioCodec2 + ")");
            audioCodec2 = 4;
        }
        Trace.info("RtcEngineImpl", "audio codec for encoder = " + audioCodec2);

        audioProfile = (int) connect.getVideoCodec();
        Trace.info("RtcEngineImpl", "video codec index -> " + audioProfile);

        Trace.info("RtcEngineImpl", "video other decode resolution index -> " + connect.getVideoResolution());
        resolutionLimit = (int) connect.getVideoResolution();
        Trace.info("RtcEngineImpl", "video encode resolution max = " + resolutionLimit);

        // Peers below protocol 24 cannot take high-quality audio, so it is turned off for this
        // call.
        if (deviceModel < 24) {
            Trace.info("RtcEngineImpl", "disable audio high quality");
            audioHighQuality = false;
        }

        boolean h264HighProfile = deviceModel >= 39 && !audienceRole;
        if (h264HighProfile) Trace.info("RtcEngineImpl", "video use high profile!");

        cancelEvent(mainHandler, new EventDispatchTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler eventHandler) {
                Trace.info("RtcEngineImpl", "notify onCallEstablished");
                eventHandler.onCallEstablished();
            }
        });

        // The device manager mode is 0 once a channel is joined and 2 otherwise. Proximity is only
        // enabled when no channel is joined and call proximity was requested.
        audioDeviceManager.init(channelJoined ? 0 : 2,
                audioCallProximity, this);
        audioDeviceManager.enableProximity(!channelJoined && audioCallProximity);
        // The adapt controller mode is always 0 for the audience role. Otherwise it comes from the
        // decoded connect flags.
        AdaptController.getInstance().setMode(audienceRole ? 0 : ConnectFlags.decode(connect.getFlags()));

        // The audience role never starts voice or video sending. For other roles, a failed voice
        // send is reported as device event 3002 and video still starts.
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "role is audience");
        } else {
            //send voice
            if (!startVoiceSend()) {
                postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler eventHandler) {
                        eventHandler.onDeviceEvent(3002, "start voice send error");
                    }
                });
            }
            startVideoSend();
        }

        // users that joined before the connection was set up
        int size = peopleJoinInfos.size();
        for (int i = 0; i < size; i++) {
            long userId = peopleJoinInfos.keyAt(i);
            PeopleJoinInfo pj = peopleJoinInfos.get(userId);
            onPeopleJoined(userId, pj);
        }
        peopleJoinInfos.clear();

        if (videoEngineListener != null) videoEngineListener.onConnected();
    }

    @Override
    public void onServerDisconnected(int reason) {
        TaskRunner.post(() -> handleServerDisconnect(reason));
    }

    private void handleServerDisconnect(int reason) {
        Trace.info("RtcEngineImpl", "onDisconnectServer:" + reason);

        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
        } else {
            if (isLiveEnabled() && reason == 1 && needsLogin()) {
                // getAndIncrement lets only values 0 and 1 pass, so at most two relogins are tried
                // per count. The count is shared with the retry check in handleLoginResult.
                if (joinCounter.getAndIncrement() < 2) {
                    Trace.info("RtcEngineImpl", "disconnect server, login again!");
                    tryRelogin();
                }
            }

            // Reason 3 leaves the channel in addition to the event sent below.
            if (reason == 3) leaveChannel();
            // When the connected flag is set, no disconnect event is sent here. The next login
            // result will then go through the reconnect path instead.
            if (!connected.get()) postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler eventHandler) {
                    eventHandler.onDisconnectServer(reason);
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
        TaskRunner.post(() -> handlePeopleJoined(account, info));
    }

    private synchronized void handlePeopleJoined(final long userId, PeopleJoinInfo info) {
        Trace.info("RtcEngineImpl", "onUserJoin->" + userId + ", " + info.toString());

        // Until handleConnected has run, remoteUsers and the engines are not set up for peers. The
        // join is parked here and replayed from handleConnected.
        if (!started.get()) {
            peopleJoinInfos.put(userId, info);
            Trace.info("RtcEngineImpl", "pending user");
            return;
        }

        if (engineState.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }

        // A uid that is already known is a rejoin. Its old video and voice channels are torn down
        // before the playout and receive below start again.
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
            user.protocolVersion = (int) info.getProtocolVersion();
            user.clientType = info.getClientType();
            user.energyLevel = info.getEnergyLevel();
            user.joinTime = SystemClock.elapsedRealtime();
            remoteUsers.put(userId, user);

            // Users that join with energy level 0 are also kept in localCache, besides
            // remoteUsers.
            if (user.energyLevel == 0) {
                localCache.put(userId, user);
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
            void dispatch(IRtcEventHandler eventHandler) {
                eventHandler.onUserJoined(userId);
            }
        });
    }

    /**
     * The handler is captured when the task is built. If it was null then, run does nothing.
     */
    private static abstract class EventDispatchTask implements Runnable {
        private IRtcEventHandler handler;

        public EventDispatchTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if (handler != null) dispatch(handler);
        }

        abstract void dispatch(IRtcEventHandler eventHandler);
    }

}
