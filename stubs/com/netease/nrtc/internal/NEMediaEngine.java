package com.netease.nrtc.internal;

import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.stats.RemoteClientStats;
import com.netease.nrtc.stats.VideoJitterStats;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the native media transport engine. It keeps the call's state and answers each
// request through its sink on the main looper, as the transport does once the server has replied.
// No media leaves the device, so the statistics stay empty.
public class NEMediaEngine {
    private static final long PROTOCOL_VERSION = 40;

    private final NEMediaEngineSink sink;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NEMediaEngineConfig config;
    private long sessionId;
    private volatile boolean loggedIn;
    private volatile boolean active;
    private boolean audience;
    private boolean videoEnabled;
    private final Set<Long> videoReceivers = new HashSet<>();
    private final Map<Long, Integer> subscriptions = new HashMap<>();
    private final Map<Integer, PublishVideoProfile> published = new HashMap<>();
    private final Map<Integer, long[]> encoderStats = new HashMap<>();
    private long sentVideoBytes;
    private long sentAudioFrames;
    private int maxBitrate = -1;
    private int connectionType;

    public NEMediaEngine(NEMediaEngineSink sink) {
        this.sink = sink;
    }

    public static int maxVideoProtocolVersion() {
        return 13;
    }

    public static long getProtocolVersion() {
        return PROTOCOL_VERSION;
    }

    /** The native instance is created with the object. */
    public boolean b() {
        return true;
    }

    public synchronized boolean login(NEMediaEngineConfig config, LoginExtraConfig extra) {
        this.config = config;
        sessionId = System.currentTimeMillis();
        active = true;
        videoEnabled = config.videoEnabled;
        audience = config.singleUserMultiMode;
        final boolean highQuality = config.audioHighQuality;
        // Login in this stub never contacts a server: it always posts result 200 at once, so the
        // timeout result (101) that LoginResInfo provides for never reaches the sink.
        handler.post(() -> sink.onLogin(new LoginResInfo(200, "", highQuality, null, null)));
        // a live (multi mode) call negotiates no peer session; the engine fakes its own connect
        if (!config.liveEnabled) {
            ConnectInfo connect = new ConnectInfo();
            connect.setAudioCodec(config.audioCodec);
            connect.setVideoCodec(config.videoCodec);
            connect.setVideoResolution(config.videoDecodeResolution);
            connect.setLocalProtocolVersion(PROTOCOL_VERSION);
            connect.setRemoteProtocolVersion(PROTOCOL_VERSION);
            handler.post(() -> sink.onConnected(connect));
        }
        return true;
    }

    public boolean relogin() {
        if (config == null) {
            return false;
        }
        // Re-login here also posts result 200 whenever a configuration was set by an earlier
        // login, with no server round trip that could time out.
        handler.post(() -> sink.onReLogin(new LoginResInfo(200, "", config.audioHighQuality, null, null)));
        return true;
    }

    public synchronized void logout(long channel, long uid) {
        loggedIn = false;
        videoReceivers.clear();
        subscriptions.clear();
        published.clear();
        handler.post(sink::onLogoutFinished);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public synchronized SessionInfo getSessionInfo() {
        return SessionInfo.of(sessionId, config == null ? null : config.turn, config == null ? null : config.proxy);
    }

    public SessionInfo g() {
        return getSessionInfo();
    }

    public NetStatInfo h() {
        return NetStatInfo.obtain();
    }

    /** Video bytes sent. */
    public synchronized long e() {
        return sentVideoBytes;
    }

    /** Audio frames sent. */
    public synchronized long f() {
        return sentAudioFrames;
    }

    public RemoteClientStats a(long uid) {
        return RemoteClientStats.obtain();
    }

    public VideoJitterStats b(long uid) {
        return VideoJitterStats.obtain();
    }

    public AudioRxInfo c(long uid) {
        return AudioRxInfo.obtain();
    }

    public AVSyncStat d(long uid) {
        return AVSyncStat.obtain();
    }

    /** Encoder figures of one video type: bitrate, frame rate, skipped frames. */
    public synchronized void b(long bitrate, int type, long frameRate, long skipped) {
        encoderStats.put(type, new long[]{bitrate, frameRate, skipped});
    }

    public void setBufferParams(int minThreshold, int maxThreshold, int a, int b) {
    }

    public void setExtraData(String data) {
        if (config != null) {
            config.extraData = data;
        }
    }

    public void setVoiceRxStats(int freezeSessionRate, int gapPackets, int outOfDatePackets) {
    }

    public void setAudioSampleRate(int rate) {
    }

    public void setAudioChannelCount(int count) {
    }

    public void setAudioFrameSize(int size) {
    }

    public synchronized void setAudience(boolean audience) {
        this.audience = audience;
    }

    public synchronized void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public synchronized void enableVideoReceive(long uid) {
        videoReceivers.add(uid);
    }

    public synchronized void disableVideoReceive(long uid) {
        videoReceivers.remove(uid);
    }

    public void updateConfig(int publishMode, int frameMode, int configVersion, int pubState, boolean highQuality,
                             int decodeMode, int qosType, int encodeMode, boolean simulcastDisabled, int arqMode, int frameRate) {
    }

    public void setMaxBitrate(int videoKbps, int audioKbps) {
        maxBitrate = videoKbps;
    }

    public synchronized void pushVideoFrame(byte[] data, int size, int width, int height, int imageWidth, int imageHeight) {
        if (active) {
            sentVideoBytes += size;
        }
    }

    public synchronized boolean pushAudioFrame(WrappedNativeAudioFrame frame) {
        if (!active) {
            return false;
        }
        sentAudioFrames++;
        return true;
    }

    /** Nothing is received, so there is no remote audio to pull. */
    public WrappedNativeAudioFrame pullAudioFrame(long uid, int sampleRate) {
        return null;
    }

    public void setVideoOrientation(long uid, int angle) {
    }

    public void updateRemoteVideo(long uid) {
    }

    public void setConnectionType(int type) {
        connectionType = type;
    }

    /** Grants about 0.1 bit per pixel, in kbps, capped by the maximum bitrate. */
    public int setPublishVideoProfile(PublishVideoProfile profile, int option) {
        int kbps = profile.width * profile.height * profile.frameRate / 10000;
        return maxBitrate > 0 ? Math.min(kbps, maxBitrate) : kbps;
    }

    public synchronized int publishVideo(ArrayList<PublishVideoProfile> profiles) {
        if (audience || !videoEnabled) {
            return -1;
        }
        published.clear();
        for (PublishVideoProfile profile : profiles) {
            published.put(profile.type, profile);
        }
        final Map<Integer, PublishVideoProfile> result = new HashMap<>(published);
        handler.post(() -> sink.onPublishVideoResult(result, 0));
        return 0;
    }

    public synchronized int unpublishVideo() {
        published.clear();
        handler.post(() -> sink.onUnpublishVideoResult(0));
        return 0;
    }

    public synchronized int subscribeVideo(long uid, int type) {
        subscriptions.put(uid, type);
        handler.post(() -> sink.onSubscribeVideoResult(uid, type, 0));
        return 0;
    }

    public synchronized int unsubscribeVideo(long uid) {
        Integer type = subscriptions.remove(uid);
        final int old = type == null ? -1 : type;
        handler.post(() -> sink.onUnsubscribeVideoResult(uid, old, type == null ? -1 : 0));
        return 0;
    }

    public int subscribeActiveAudio() {
        handler.post(() -> sink.onSubscribeAudioResult(0));
        return 0;
    }

    public int unsubscribeActiveAudio() {
        handler.post(() -> sink.onUnsubscribeAudioResult(0));
        return 0;
    }
}
