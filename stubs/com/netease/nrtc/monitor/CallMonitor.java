package com.netease.nrtc.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nrtc.base.Callbacks;
import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.monitor.statistics.SdkInfoStats;
import com.netease.nrtc.monitor.statistics.SessionStatsReport;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.utility.BackgroundExecutor;
import com.netease.nrtc.video.engine.RemoteVideoStats;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the SDK's call monitor. It times the call and each user's stay, counts the video
// sent per stream, hands running statistics to its callback every 2 s, and at the end of the call
// posts the session report to the statistics server and hands over the final statistics.
public class CallMonitor {
    public interface StatsCallback {
        boolean a();

        void a(SessionStats stats);

        void a(SdkInfoStats.Builder builder);

        void a(SessionStatsReport.Builder builder);

        int a(long[] uids);

        HashSet<Long> b();

        AudioRxInfo a(long uid);

        AVSyncStat b(long uid);

        RemoteVideoStats c(long uid);

        void a(Callbacks.LongCallback collector, boolean oneWay);

        boolean c();
    }

    public static class SessionTracker {
        long joinType;

        public void setJoinType(long type) {
            joinType = type;
        }
    }

    /** Times from the join request: login answer, connection, first join event. */
    public static class ConnectTimer {
        long joinStart;
        long connected;

        public void markConnected() {
            connected = SystemClock.elapsedRealtime();
        }

        public long getSignalElapsed() {
            return connected - joinStart;
        }

        public long getConnectElapsed() {
            return SystemClock.elapsedRealtime() - joinStart;
        }

        public int getJoinElapsed() {
            return (int) getSignalElapsed();
        }
    }

    public class Collector {
        public void onAudioReceived(long uid, long sendTime) {
        }

        public void onAudioSent(int cost) {
        }

        public void onVideoReceived(long uid, int height) {
        }

        /** Captured frames go out on the main stream (type 0). */
        public void onVideoSent(int width, int size) {
            synchronized (sentBytes) {
                Long bytes = sentBytes.get(0);
                sentBytes.put(0, (bytes == null ? 0 : bytes) + size);
            }
        }
    }

    private static final long INTERVAL_MS = 2000;

    private final String appKey;
    private final String statisticsServer;
    private final StatsCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SessionTracker tracker = new SessionTracker();
    private final ConnectTimer connectTimer = new ConnectTimer();
    private final Collector collector = new Collector();
    private final Map<Long, long[]> stays = new ConcurrentHashMap<>();
    private final Map<Integer, Long> sentBytes = new ConcurrentHashMap<>();
    private long start;
    private int loginFailures;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (callback.a()) {
                callback.a(sessionStats(0));
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public CallMonitor(String appKey, String statisticsServer, StatsCallback callback) {
        this.appKey = appKey;
        this.statisticsServer = statisticsServer;
        this.callback = callback;
    }

    public SessionTracker sessionTracker() {
        return tracker;
    }

    public ConnectTimer getConnectTimer() {
        return connectTimer;
    }

    public Collector getCollector() {
        return collector;
    }

    public void reset() {
        stays.clear();
        sentBytes.clear();
        loginFailures = 0;
        connectTimer.joinStart = SystemClock.elapsedRealtime();
    }

    public void start() {
        start = SystemClock.elapsedRealtime();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void onLoginFailed() {
        loginFailures++;
    }

    public void onSelfJoined(long uid) {
        onUserJoined(uid);
    }

    public void onUserJoined(long uid) {
        stays.put(uid, new long[]{SystemClock.elapsedRealtime(), 0});
    }

    /** Marks the user's leave time; the stay stays readable until the next call. */
    public void removeUser(long uid) {
        long[] stay = stays.get(uid);
        if (stay != null && stay[1] == 0) {
            stay[1] = SystemClock.elapsedRealtime();
        }
    }

    public void onUnsubscribed(int type) {
        sentBytes.remove(type);
    }

    public RtcStats getUserStats(long uid) {
        RtcStats stats = new RtcStats();
        stats.uid = uid;
        long[] stay = stays.get(uid);
        stats.duration = stay == null ? -1 : ((stay[1] == 0 ? SystemClock.elapsedRealtime() : stay[1]) - stay[0]) / 1000;
        return stats;
    }

    public VoiceRxStatistics getVoiceRxStatistics() {
        return new VoiceRxStatistics();
    }

    private SessionStats sessionStats(int state) {
        SessionStats stats = new SessionStats();
        stats.sessionState = state;
        stats.duration = (SystemClock.elapsedRealtime() - start) / 1000;
        synchronized (sentBytes) {
            for (Map.Entry<Integer, Long> entry : sentBytes.entrySet()) {
                SessionStats.SimulcastVideo video = new SessionStats.SimulcastVideo();
                video.videoType = entry.getKey();
                video.txVideoEncodedBitrate = (int) (entry.getValue() * 8 * 1000 / Math.max(1, INTERVAL_MS));
                stats.simulcastVideos.add(video);
            }
            sentBytes.clear();
        }
        return stats;
    }

    /** Ends the call: the report goes to the statistics server, the final statistics to the callback. */
    public void finishSession() {
        stop();
        SdkInfoStats.Builder sdkInfo = new SdkInfoStats.Builder();
        SessionStatsReport.Builder report = new SessionStatsReport.Builder();
        callback.a(sdkInfo);
        callback.a(report);
        try {
            final byte[] body = new JSONObject().put("app_key", appKey).put("login_failures", loginFailures)
                    .put("features", StatsEvent.snapshot())
                    .put("sdk_info", sdkInfo.build()).put("session", report.build())
                    .toString().getBytes(StandardCharsets.UTF_8);
            BackgroundExecutor.get().execute(() -> HttpClient.post(statisticsServer, "application/json", body));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.a(sessionStats(1));
    }
}
